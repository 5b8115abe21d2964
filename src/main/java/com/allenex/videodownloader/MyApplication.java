/*
 * Holds the process-wide application object. onCreate stores it in a static field, sets up
 * logging, records the screen size and heap limit, and starts the Mobile Ads SDK. Storage folders
 * are not prepared there: initDir must be called separately to build and create the app, video and
 * download folders and to point the download library at the video folder. Until initDir runs, the
 * path getters return null. Other code reaches this state through getInstance and plain getters
 * and setters.
 */
package com.allenex.videodownloader;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.allenex.videodownloader.utils.DeviceInfoUtils;
import com.allenex.videodownloader.utils.DirectoryUtils;
import com.allenex.videodownloader.utils.LogUtils;
import com.norvevex.downloader.DownloadConfig;

import java.io.File;

public class MyApplication extends Application {

    /**
     * Set in onCreate and never cleared, so getInstance and getContext return null only before the
     * platform has called onCreate.
     */
    private static MyApplication instance;
    /**
     * Because the field is static and mutable, one value is shared by all code in the process and
     * lasts until the process ends.
     */
    public static int mAppStatus = -1;
    private int screenWidth, screenHeight;
    private long maxMemory;
    /**
     * The four path fields stay null until initDir or their setters assign them; onCreate does not
     * fill them.
     */
    private String BASE_PATH;//存储根目录
    private String APP_PATH;//应用存储根目录
    private String DOWNLOAD_PATH;//下载文件目录
    private String VIDEO_PATH;
    private boolean isDownLoading = false;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of the setup, so any call below that goes through getInstance
        // already sees this object.
        instance = this;
        LogUtils.init(this, "VideoDownloader", false);
        screenWidth = DeviceInfoUtils.getScreenWidth(this);
        screenHeight = DeviceInfoUtils.getScreenHeight(this);
        initMemorySize();
        //初始化广告插件
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Builds the paths under the storage root. For a root of /sdcard this gives
     * /sdcard/VideoDownloader, /sdcard/VideoDownloader/video and /sdcard/VideoDownloader/download.
     * Each folder is created together with its missing parents only when absent, so a repeated
     * call recreates nothing that already exists.
     */
    public void initDir() {
        BASE_PATH = DirectoryUtils.getDefaultStoragePath(this);
        APP_PATH = BASE_PATH + File.separator + "VideoDownloader";
        LogUtils.i("应用存储根目录:" + APP_PATH);
        VIDEO_PATH = APP_PATH + File.separator + "video";
        DOWNLOAD_PATH = APP_PATH + File.separator + "download";

        File appFile = new File(APP_PATH);
        if (!appFile.exists()) {
            appFile.mkdirs();
        }

        File videoFile = new File(VIDEO_PATH);
        if (!videoFile.exists()) {
            videoFile.mkdirs();
        }
        File downFile = new File(DOWNLOAD_PATH);
        if (!downFile.exists()) {
            downFile.mkdirs();
        }

        // The download library is given the video folder, not DOWNLOAD_PATH, so downloaded files
        // land under VIDEO_PATH.
        DownloadConfig.getConfig().setDownloadDir(new File(VIDEO_PATH));
    }

    private void initMemorySize() {
        // maxMemory is the heap limit in bytes. The log line divides by 1024*1024 with long
        // division, which truncates: 268435456 bytes logs as 256MB and 200000000 bytes as 190MB.
        maxMemory = Runtime.getRuntime().maxMemory();//获得系统最大可用内存
        LogUtils.i("最大申请内存:" + Long.toString(maxMemory / (1024 * 1024)) + "MB");
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Replaces the width measured in onCreate; within this class only onCreate and this setter
     * assign it.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(long maxMemory) {
        this.maxMemory = maxMemory;
    }

    public String getBASE_PATH() {
        return BASE_PATH;
    }

    public void setBASE_PATH(String BASE_PATH) {
        this.BASE_PATH = BASE_PATH;
    }

    public String getAPP_PATH() {
        return APP_PATH;
    }

    public void setAPP_PATH(String APP_PATH) {
        this.APP_PATH = APP_PATH;
    }

    public String getDOWNLOAD_PATH() {
        return DOWNLOAD_PATH;
    }

    public void setDOWNLOAD_PATH(String DOWNLOAD_PATH) {
        this.DOWNLOAD_PATH = DOWNLOAD_PATH;
    }

    public String getVIDEO_PATH() {
        return VIDEO_PATH;
    }

    public void setVIDEO_PATH(String VIDEO_PATH) {
        this.VIDEO_PATH = VIDEO_PATH;
    }

    public boolean isDownLoading() {
        return isDownLoading;
    }

    public void setDownLoading(boolean downLoading) {
        isDownLoading = downLoading;
    }

    /**
     * Returns the static instance rather than this; both are the same object once onCreate has
     * run.
     */
    public Context getContext() {
        return instance;
    }
}
