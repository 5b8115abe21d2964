/*
 * Reads and writes boolean and int values by key in the private preferences file "config",
 * returning the given default for a missing key.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class SharedConfig {
    private final SharedPreferences preferences;

    private SharedConfig(Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new wrapper on each call; all of them share the same file, so values written
     * through one are read by the others.
     */
    public static SharedConfig getInstance(Context context) {
        return new SharedConfig(context);
    }

    public boolean readBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int readInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void writeData(String key, boolean value) {
        // apply() updates memory at once and writes the file in the background.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void writeData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
