/*
 * Reads the display size in pixels and the app's own version code. Width and height follow the
 * current orientation; a version lookup that cannot find the package yields 0.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfoUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
