/*
 * Holds one eagerly created config shared across the process: the directory that getDownloadFile()
 * resolves names against, set by setDownloadDir(), and a fixed limit of 3 concurrent tasks.
 */
package com.norvevex.downloader;

import java.io.File;

/**
 * Where downloads are written and how many run at once.
 */
public class DownloadConfig {
    private static final DownloadConfig config = new DownloadConfig();
    private File downloadDir;
    private int maxDownloadTasks = 3;

    public static DownloadConfig getConfig() {
        return config;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    public File getDownloadFile(String name) {
        return new File(downloadDir, name);
    }

    public int getMaxDownloadTasks() {
        return maxDownloadTasks;
    }
}
