/*
 * Converts dp to pixels and shows or hides the soft keyboard for a view.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 12 dp at density 2.75 gives 33.5, cast to 33.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideInputmethod(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showInputmethod(View view) {
        // Focus comes first because the keyboard attaches to the focused view.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
