/*
 * Logs errors under one tag; String.valueOf logs a null message as the text null.
 */
package com.norvevex.downloader.utilities;

import android.util.Log;

public class Trace {
    private static final String TAG = "downloader";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
