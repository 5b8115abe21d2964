package com.allenex.videodownloader.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs under the tag given to init, only where init turned logging on.
 */
public class LogUtils {
    private static String tag = "LogUtils";
    private static boolean enabled;

    public static void init(Context context, String tag, boolean enabled) {
        LogUtils.tag = tag;
        LogUtils.enabled = enabled;
    }

    public static void i(String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
