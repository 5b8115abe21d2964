package com.allenex.videodownloader.utils;

public class FileUtil {

    /**
     * The file name without its extension: "clip.mp4" gives "clip".
     */
    public static String getFileNameNoEx(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot > 0 ? filename.substring(0, dot) : filename;
    }
}
