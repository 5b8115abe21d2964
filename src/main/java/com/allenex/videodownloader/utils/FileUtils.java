/*
 * Copies a file in 8 KB chunks, replacing any file already at the destination.
 */
package com.allenex.videodownloader.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the bytes of one file into another; false when the copy failed.
     */
    public static boolean copyFile(String from, String to) {
        // Both streams close on every path; a missing source or a failed write returns false, and
        // a partly written destination can remain.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
