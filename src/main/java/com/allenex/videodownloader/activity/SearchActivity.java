/*
 * Runs a browser screen whose WebView reports videos two ways: resources a page loads and
 * downloads it starts. Both go through isVideo(), and a hit reaches foundVideo(), which remembers
 * the address and name and shows the download button; each new page hides it again. Text from the
 * address field or a "URL" extra goes through open(), which needs the views initView() creates, so
 * the base order initialize, initView, initData matters.
 */
package com.allenex.videodownloader.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Patterns;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.MyApplication;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.utils.SystemUtils;
import com.allenex.videodownloader.view.ActionSheetDialog;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.SearchHistoryEntry;

/**
 * The launcher: a browser whose address field takes a web address or a search text. A video that
 * the page offers or loads shows the download button.
 */
public class SearchActivity extends DefaultBaseActivity implements View.OnClickListener {
    /**
     * Compared against the lower-cased path only, so a query string after the file name does not
     * hide an ending.
     */
    private static final String[] VIDEO_ENDINGS = {".mp4", ".3gp", ".webm", ".mkv", ".flv", ".m4v", ".mov"};
    private EditText editUrl;
    private WebView webView;
    private View btnDownload;
    /**
     * videoUrl and videoName hold the latest video found; each later find overwrites them, and the
     * download button is only visible after one was set.
     */
    private String videoUrl;
    private String videoName;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_search);
        // The download directory is created only once the storage permission is granted, either
        // here or in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            MyApplication.getInstance().initDir();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstant.REQUEST_CODE.REQUECT_CODE_SDCARD);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request returns empty arrays, hence the length check before reading
        // grantResults[0]; a denial leaves the directory uncreated.
        if (requestCode == AppConstant.REQUEST_CODE.REQUECT_CODE_SDCARD && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MyApplication.getInstance().initDir();
        }
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setVisibility(View.GONE);
        titleText.setText(getResources().getString(R.string.app_name));
        titleAction.setOnClickListener(this);
        editUrl = (EditText) findViewById(R.id.edit_url);
        findViewById(R.id.btn_go).setOnClickListener(this);
        btnDownload = findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new page starts with no known video; the previous address stays in the fields
                // but cannot be downloaded until a new find shows the button.
                btnDownload.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // A loaded resource carries no MIME type here, so only the path ending decides.
                if (isVideo(url, null)) {
                    foundVideo(url, URLUtil.guessFileName(url, null, null));
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Here the MIME type can decide, and the file name comes from Content-Disposition
                // when present, else from the address.
                if (isVideo(url, mimetype)) {
                    foundVideo(url, URLUtil.guessFileName(url, contentDisposition, mimetype));
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The text opens at once because initView() has already built the web view and the address
        // field.
        String url = getIntent().getStringExtra("URL");
        if (url != null) {
            open(url);
        }
    }

    private static boolean isVideo(String url, String mimetype) {
        // Example: a download typed video/mp4 passes at once; an address with path /media/Clip.MP4
        // and query ?x=1 has path /media/Clip.MP4, which lower-cased ends with .mp4, so it passes
        // too.
        if (mimetype != null && mimetype.startsWith("video/")) {
            return true;
        }
        String path = Uri.parse(url).getPath();
        for (String ending : VIDEO_ENDINGS) {
            // getPath() can be null for an address without a path; then no ending matches and the
            // result is false.
            if (path != null && path.toLowerCase().endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    private void foundVideo(String url, String name) {
        videoUrl = url;
        videoName = name;
        btnDownload.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a web address, or searches the web for any other text, and keeps the text in the
     * search history.
     */
    private void open(String text) {
        text = text.trim();
        if (text.length() == 0) {
            return;
        }
        // The trimmed text is written back so the field shows what was opened.
        editUrl.setText(text);
        String url;
        if (URLUtil.isNetworkUrl(text)) {
            url = text;
        } else if (Patterns.WEB_URL.matcher(text).matches()) {
            url = "http://" + text;
        } else {
            url = getString(R.string.search_url, Uri.encode(text));
        }
        // The trimmed text, not the built address, goes into the history, and only after the empty
        // case has returned.
        DBController.getInstance(context).newOrUpdate(new SearchHistoryEntry(text));
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                SystemUtils.hideInputmethod(editUrl);
                open(editUrl.getText().toString());
                break;
            case R.id.btn_download:
                // Reachable only once foundVideo() made the button visible, so videoUrl is set;
                // the entry is queued and started before the video manager opens with 2 under the
                // key CURREUNT_ITEM.
                DownloadManager.getInstance(context).add(new DownloadEntry(videoUrl, videoName));
                Intent intent = new Intent(activity, VideoManageActivity.class);
                intent.putExtra("CURREUNT_ITEM", 2);
                startActivity(intent);
                break;
            case R.id.title_action:
                showMenu();
                break;
        }
    }

    /**
     * The screens that nothing else starts.
     */
    private void showMenu() {
        // screens[i] pairs with names[i]; both arrays must keep the same length and order.
        final Class<?>[] screens = {VideoSiteActivity.class, BookmarkAndHistoryActivity.class,
                VideoManageActivity.class, SettingActivity.class, UserTipsActivity.class};
        final int[] names = {R.string.videoSites, R.string.bookmarks_history, R.string.video_manage,
                R.string.setting, R.string.user_tips};
        ActionSheetDialog sheet = new ActionSheetDialog(activity).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        for (int i = 0; i < screens.length; i++) {
            // A final copy per pass lets each row's listener start its own screen rather than the
            // last one.
            final Class<?> screen = screens[i];
            sheet.addSheetItem(getString(names[i]), ActionSheetDialog.SheetItemColor.GRAY,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(activity, screen));
                        }
                    });
        }
        sheet.show();
    }
}
