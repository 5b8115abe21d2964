package com.norvevex.downloader.notify;

import com.norvevex.downloader.entities.DownloadEntry;

/**
 * Told of every change of a download entry, on the main thread.
 */
public interface DataWatcher {
    void notifyUpdate(DownloadEntry data);
}
