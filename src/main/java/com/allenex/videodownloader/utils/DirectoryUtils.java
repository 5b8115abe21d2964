/*
 * Resolves the absolute path of the shared external storage root; the context argument is not
 * used.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.os.Environment;

public class DirectoryUtils {

    /**
     * The root of the external storage.
     */
    public static String getDefaultStoragePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
