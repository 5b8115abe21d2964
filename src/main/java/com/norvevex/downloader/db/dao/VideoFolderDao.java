/*
 * Moves a download entry into a folder by setting its folder field and saving it, which inserts a
 * row if its id has none.
 */
package com.norvevex.downloader.db.dao;

import android.content.Context;

import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.entities.DownloadEntry;

public class VideoFolderDao {
    private Context context;

    public VideoFolderDao(Context context) {
        this.context = context;
    }

    /**
     * Files the entry under the named folder and stores it.
     */
    public void moveToFolder(String folder, DownloadEntry entry) {
        entry.folder = folder;
        DBController.getInstance(context).newOrUpdate(entry);
    }
}
