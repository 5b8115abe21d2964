/*
 * Stored row for one download: its address, file name and path, folder, status and byte counts.
 */
package com.norvevex.downloader.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One download; its id is its url, its file is named by name in the download folder.
 */
@DatabaseTable(tableName = "downloadentry")
public class DownloadEntry implements Serializable {
    /**
     * The id is set to the url, so saving the same address again updates its one row instead of
     * adding another.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String url;
    @DatabaseField
    public String name;
    @DatabaseField
    public String path;
    @DatabaseField
    public String folder;
    @DatabaseField
    public DownloadStatus status = DownloadStatus.idle;
    /**
     * currentLength is the byte offset from which a paused transfer resumes.
     */
    @DatabaseField
    public int currentLength;
    @DatabaseField
    public int totalLength;
    @DatabaseField
    public boolean isChecked;

    public enum DownloadStatus {
        idle, waiting, downloading, paused, completed, cancelled, error
    }

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public DownloadEntry() {
    }

    public DownloadEntry(String url, String name) {
        this.id = url;
        this.url = url;
        this.name = name;
    }
}
