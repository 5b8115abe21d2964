/*
 * Treats null, empty and whitespace-only text as empty, via trim().
 */
package com.allenex.videodownloader.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
