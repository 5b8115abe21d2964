package com.allenex.videodownloader.utils;

import android.view.View;

public class AdapterUtils {

    /**
     * The row's child view with that id, typed as the caller needs it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getAdapterView(View convertView, int id) {
        return (T) convertView.findViewById(id);
    }
}
