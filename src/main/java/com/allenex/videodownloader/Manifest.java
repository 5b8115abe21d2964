package com.allenex.videodownloader;

/**
 * Keeps the custom push message permission name as a string constant in a nested class.
 */
public final class Manifest {
    //项目相关的permission分类
    public static final class permission {
        public static final String C2D_MESSAGE = "com.vidmate.snaptube.videoder.downloaderlite.permission.C2D_MESSAGE";// gcm推送权限
    }
}
