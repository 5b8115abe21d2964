package com.allenex.videodownloader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class BitmapUtils {

    /**
     * Tells the media scanner about the saved file, so that the gallery lists it.
     */
    public static void updateResources(Context context, String path, String name) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
