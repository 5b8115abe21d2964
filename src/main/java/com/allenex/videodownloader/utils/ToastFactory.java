/*
 * Shows a text toast, short or long by method; call it from the main thread, as a Toast needs a
 * looper.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
