/*
 * Lists completed video downloads in a RecyclerView and offers, for each one, play, rename,
 * delete, share, save to the gallery and a hand-off to another app. fetchData loads entries on a
 * worker thread, replaces the shared downloadEntries list and posts COMPLETE to handler, which
 * builds or refreshes the Adapter on the UI thread. The isloading flag keeps a second load from
 * starting until that COMPLETE is handled. Rename and delete go through the download manager and
 * then call fetchData again, as does a DOWNLOAD_COMPLETE broadcast caught by the receiver that
 * initialize registers and onDestroy unregisters. Opening the search screen needs write access to
 * external storage, which is requested through MPermissions; its generated proxy calls back into
 * requestSdcardSuccess or requestSdcardFailed.
 */
package com.allenex.videodownloader.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.MyApplication;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.activity.DisclaimerActivity;
import com.allenex.videodownloader.activity.SearchActivity;
import com.allenex.videodownloader.activity.VideoLocalPlayActivity;
import com.allenex.videodownloader.base.DefaultBaseFragment;
import com.allenex.videodownloader.recycler.decoretion.DividerItemDecoration;
import com.allenex.videodownloader.utils.AdapterUtils;
import com.allenex.videodownloader.utils.BitmapUtils;
import com.allenex.videodownloader.utils.CommandAppUtil;
import com.allenex.videodownloader.utils.FileUtil;
import com.allenex.videodownloader.utils.FileUtils;
import com.allenex.videodownloader.utils.LogUtils;
import com.allenex.videodownloader.utils.StringUtils;
import com.allenex.videodownloader.utils.ToastFactory;
import com.allenex.videodownloader.view.ActionSheetDialog;
import com.allenex.videodownloader.view.EasyProgressView;
import com.norvevex.downloader.DownloadConfig;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.db.dao.VideoFolderDao;
import com.norvevex.downloader.entities.DownloadEntry;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentVideoDownloadedVideo extends DefaultBaseFragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Shared between the worker in fetchData, which replaces it, and the UI thread. The Adapter is
     * built on whatever list this holds at that moment, and later loads are pushed in with
     * setNewData.
     */
    private List<DownloadEntry> downloadEntries = new ArrayList<>();
    private EasyProgressView progressView;
    /**
     * True from the start of fetchData until handler processes COMPLETE; calls made in between are
     * ignored, not queued.
     */
    private boolean isloading;
    private RelativeLayout emptyLayout;
    private Adapter adapter;
    /**
     * Progress dialog of the save-to-album job; it is set before the worker starts so that FAILURE
     * and SAVE_ALUM can dismiss it.
     */
    private MaterialDialog dialogtemp;
    private VideoFolderDao videoFolderDao;
    /**
     * Entry that onActivityResult moves to the chosen folder; a folder result does nothing while
     * this is null.
     */
    private DownloadEntry moveEntry;
    private String now_folder;
    /**
     * Instance used for the per-entry lookup in fetchData; other calls fetch the manager again
     * through getInstance(context).
     */
    private DownloadManager mDownloadManager;


    /**
     * Builds the folder DAO, styles the status bar and caches the download manager, then starts
     * listening for completed downloads.
     */
    @Override
    protected void initialize() {
        initLayout(R.layout.activity_video_folder);
        videoFolderDao = new VideoFolderDao(context);
        downloadEntries = new ArrayList<>();
        Window window = activity.getWindow();
        // Clearing translucency and asking to draw system bar backgrounds lets setStatusBarColor
        // take effect; that call exists only from Lollipop (API 21), hence the version check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.drawer_background));
        }
        mDownloadManager = DownloadManager.getInstance(activity);

        // Registered on the activity; onDestroy unregisters this same receiver object.
        initReceiver();
    }

    private void initReceiver() {
        // Only this one action is matched, so the receiver reacts to no other broadcast.
        IntentFilter intentFilter = new IntentFilter("com.funny.tools.video.DOWNLOAD_COMPLETE");
        intentFilter.addAction("com.funny.tools.video.DOWNLOAD_COMPLETE");
        activity.registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // fetchData ignores the call while a load is running, so a completion that arrives
            // mid-load shows up only on the next load.
            if ("com.funny.tools.video.DOWNLOAD_COMPLETE".equals(action)) {
                fetchData();
            }
        }
    };

    @Override
    protected void initView() {
        // Finds the list, the empty placeholder and the spinner that fetchData and COMPLETE
        // toggle; rows are laid out vertically with a drawable divider between them.
        getImgTitleBar();
        emptyLayout = (RelativeLayout) findView(R.id.empty_layout);
        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_recycler_linear_devider)));

        progressView = (EasyProgressView) findView(R.id.progressView);
        // Both clickable views route to onClick, which switches on their ids.
        findView(R.id.text_disclaimer_of_liability_rela).setOnClickListener(this);
        findView(R.id.add_video).setOnClickListener(this);
    }

    @Override
    public void fetchData() {
        if (!isloading) {
            isloading = true;
            // The list and the placeholder are both hidden while the spinner runs, and COMPLETE
            // reveals exactly one of them.
            emptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
            // Reset to the default folder string on each load; the query below does not filter by
            // it.
            now_folder = getString(R.string.default_folder);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread. The result replaces the field, so an existing
                    // Adapter keeps the previous list until setNewData runs in COMPLETE.
                    downloadEntries = DownloadManager.getInstance(context).queryAllCompletedEntriesByVideo();
                    // Reversed so the query's last result is shown first: results [A, B, C] become
                    // [C, B, A].
                    Collections.reverse(downloadEntries);
                    LogUtils.i("文件个数===" + downloadEntries.size());

                    // Replace each entry with its current record from the download manager, if one exists
                    for (int i = 0; i < downloadEntries.size(); i++) {
                        DownloadEntry entry = downloadEntries.get(i);
                        DownloadEntry realEntry = mDownloadManager.queryDownloadEntry(entry.id);

                        if (realEntry != null) {
                            // Removing and then inserting at the same index keeps the size and the
                            // order, so the loop bound and later indexes do not shift.
                            downloadEntries.remove(i);
                            downloadEntries.add(i, realEntry);
                        }
                    }
                    try {
                        // Holds the worker for 500 ms before posting, so the spinner stays up at
                        // least that long; an interrupt only cuts the wait short.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Views are touched only in the handler, which runs COMPLETE on its own
                    // looper's thread.
                    handler.sendEmptyMessage(AppConstant.WHAT.COMPLETE);
                }
            }).start();
        }
    }


    /**
     * Unregisters the receiver from initialize; unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressView.hide();
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_disclaimer_of_liability_rela:
                startActivity(new Intent(activity, DisclaimerActivity.class));
                break;
            case R.id.add_video:

                // If the permission is already granted, this opens search and finishes the hosting
                // activity. Otherwise the result comes back through onRequestPermissionsResult,
                // and the proxy calls requestSdcardSuccess or requestSdcardFailed.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    MPermissions.requestPermissions(this, AppConstant.REQUEST_CODE.REQUECT_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    startActivity(new Intent(activity, SearchActivity.class));
                    activity.finish();
                }

                break;
        }
    }

    /**
     * Created with the looper of the thread that constructs the fragment, so worker threads post
     * here to touch views. Messages: COMPLETE load done, FAILURE album save failed, DELETED reload,
     * IMPORTED dismiss dialog and reload, SAVE_ALUM album save done.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Ends a fetchData load: it clears isloading so that new loads may start, then
                // shows the placeholder for an empty result or the list otherwise.
                case AppConstant.WHAT.COMPLETE:
                    progressView.hide();
                    isloading = false;
                    // With no entries the list stays hidden from fetchData, and an existing
                    // adapter keeps its old rows until the next non-empty load.
                    if (downloadEntries.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Created once, on the first non-empty load, from the list downloadEntries
                        // holds at that moment.
                        if (adapter == null) {
                            adapter = new Adapter(R.layout.layout_video_item);
                            // Must be set before setAdapter, because convert passes each row's
                            // more-button click straight to this listener. Each sheet item reads
                            // downloadEntries at the clicked layout position at the moment the
                            // item is chosen.
                            adapter.setMoreClickLitener(new OnMoreClickLitener() {
                                @Override
                                public void onClick(View view, int position) {
                                    new ActionSheetDialog(activity)
                                            .builder()
                                            .setTitle(getResources().getString(R.string.more_operation))
                                            .setCancelable(true)
                                            .setCanceledOnTouchOutside(true)
                                            .addSheetItem(getResources().getString(R.string.rename), ActionSheetDialog.SheetItemColor.GRAY,
                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            showRenameDialog(downloadEntries.get(position));
                                                        }
                                                    }).addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red,
                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            showDeleteDialog(downloadEntries.get(position));
                                                        }
                                                    }).addSheetItem("convert to mp3", ActionSheetDialog.SheetItemColor.Red,
                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            // Hands off to CommandAppUtil with a fixed package
                                                            // name; the selected entry is not passed along.
                                                            CommandAppUtil.command(context, "com.yue.mp3videoconverter");
                                                        }
                                                    }).addSheetItem(getString(R.string.save_to_alum), ActionSheetDialog.SheetItemColor.GRAY,
                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            // Stored in dialogtemp before the worker starts so
                                                            // that FAILURE or SAVE_ALUM can dismiss it; the user
                                                            // cannot cancel it.
                                                            dialogtemp = new MaterialDialog.Builder(context).title("Saving").content(R.string.please_wait).progress(true, 0).cancelable(false).canceledOnTouchOutside(false).progressIndeterminateStyle(false).show();

                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Copies into DCIM/Camera under public external
                                                                    // storage and creates that folder first if it is
                                                                    // missing.
                                                                    String pic_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
                                                                    File pic_file = new File(pic_path);
                                                                    if (!pic_file.exists()) {
                                                                        pic_file.mkdirs();
                                                                    }
                                                                    // The name is the current time in milliseconds, so
                                                                    // each save produces <millis>.mp4.
                                                                    String alum_name = System.currentTimeMillis() + "";
                                                                    String path = pic_path + File.separator + alum_name.trim() + ".mp4";
                                                                    // The source is the download file resolved from the
                                                                    // entry's name; the copy's outcome is not checked
                                                                    // before the metadata read.
                                                                    FileUtils.copyFile(DownloadConfig.getConfig().getDownloadFile(downloadEntries.get(position).name).getAbsolutePath(), path);

                                                                    // Reads the duration from the copy. Any failure to
                                                                    // open it posts FAILURE and ends the job before
                                                                    // MediaStore is touched, and the finally block
                                                                    // releases the retriever on both paths.
                                                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                                                    String duration;
                                                                    try {
                                                                        retriever.setDataSource(context, Uri.parse(path));
                                                                        duration = retriever.
                                                                                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                                                    } catch (Exception e) {
                                                                        handler.sendEmptyMessage(AppConstant.WHAT.FAILURE);
                                                                        return;
                                                                    } finally {
                                                                        try {
                                                                            retriever.release();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    // Missing metadata leaves the duration at 0. A value
                                                                    // such as "12345" is stored as 12345 milliseconds,
                                                                    // the unit MediaMetadataRetriever reports.
                                                                    int duration_int = 0;
                                                                    if (!TextUtils.isEmpty(duration)) {
                                                                        duration_int = Integer.parseInt(duration);
                                                                    }
                                                                    // Four columns register the copy so the gallery can
                                                                    // list it: the title is the timestamp name, the path
                                                                    // is the copy, the MIME type is fixed to video/mp4
                                                                    // and the duration is in milliseconds.
                                                                    ContentValues values = new ContentValues(4);
                                                                    values.put(MediaStore.Video.Media.TITLE, alum_name.trim());
                                                                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                                                                    values.put(MediaStore.Video.Media.DATA, path);
                                                                    values.put(MediaStore.Video.Media.DURATION, duration_int);
                                                                    context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                                                    BitmapUtils.updateResources(context, path, alum_name.trim());
                                                                    // Posted after the MediaStore insert and the
                                                                    // BitmapUtils update; the handler then shows a toast
                                                                    // and dismisses dialogtemp.
                                                                    handler.sendEmptyMessage(AppConstant.WHAT.SAVE_ALUM);
                                                                }
                                                            }).start();
                                                        }
                                                    }).addSheetItem(getString(R.string.share), ActionSheetDialog.SheetItemColor.GRAY,
                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            // Shares through a FileProvider URI with a read
                                                            // grant instead of a raw path. Any exception, such
                                                            // as getUriForFile rejecting a file outside the
                                                            // provider's configured paths, is dropped, and no
                                                            // chooser opens.
                                                            final File file = DownloadConfig.getConfig().getDownloadFile(downloadEntries
                                                                    .get(position).name);
                                                            try {
                                                                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                                                                Intent intent = new Intent(Intent.ACTION_SEND);
                                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                                intent.putExtra(Intent.EXTRA_REFERRER_NAME, getResources().getString(R.string.app_name));
                                                                intent.setType("video/mp4");
                                                                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
                                                                startActivity(intent);

                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    }

                                            ).show();
                                }
                            });
                            mRecyclerView.setAdapter(adapter);
                        } else {
                            // Reached on later non-empty loads; it pushes the newly loaded list
                            // into the existing adapter.
                            adapter.setNewData(downloadEntries);
                        }
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Sent by the save job when metadata cannot be read; relies on dialogtemp having
                // been set when that save started.
                case AppConstant.WHAT.FAILURE:
                    dialogtemp.dismiss();
                    ToastFactory.showToast(context, "save failed");
                    break;
                case AppConstant.WHAT.DELETED:
                    fetchData();
                    break;

                // Reloads only while dialog is showing; otherwise the message has no effect.
                case AppConstant.WHAT.IMPORTED:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        fetchData();
                    }
                    break;
                case AppConstant.WHAT.SAVE_ALUM:
                    ToastFactory.showToast(context, getResources().getString(R.string.saved_to_alum));
                    dialogtemp.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Lets MPermissions dispatch the result to the generated proxy, which picks the success or
        // failure method by request code.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @PermissionGrant(AppConstant.REQUEST_CODE.REQUECT_CODE_SDCARD)
    public void requestSdcardSuccess() {
        // Prepares the app directories through initDir now that storage is writable, then opens
        // search; unlike the already-granted path in onClick, the hosting activity is not finished
        // here.
        MyApplication.getInstance().initDir();
        startActivity(new Intent(activity, SearchActivity.class));
    }

    @PermissionDenied(AppConstant.REQUEST_CODE.REQUECT_CODE_SDCARD)
    public void requestSdcardFailed() {

        // The dialog cannot be dismissed by tapping outside it. Confirm asks for the permission
        // again, which leads back here if it is denied once more, and cancel only closes the
        // dialog.
        new MaterialDialog.Builder(activity).title(R.string.Permission).content(R.string.Permission_tips).positiveText(R.string.confirm).cancelable(false).canceledOnTouchOutside(false).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                MPermissions.requestPermissions(FragmentVideoDownloadedVideo.this, AppConstant.REQUEST_CODE.REQUECT_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }).negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful folder-move result is handled; data is read without a null check, so
        // such a result has to carry the FOLDER_NAME extra.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstant.REQUEST_CODE.MOVE_FOLDER_NAME) {
            String new_folder_name = data.getStringExtra("FOLDER_NAME");
            if (moveEntry != null) {
                // 添加到新建文件夹
                videoFolderDao.moveToFolder(new_folder_name, moveEntry);
                // Reloads after the DAO move so the list reflects it.
                fetchData();
            }
        }
    }

    private MaterialDialog dialog;

    /**
     * Renames the entry's download file to a user-typed name under MyApplication's video path and
     * updates the stored entry to match.
     */
    private void showRenameDialog(final DownloadEntry entry) {
        final File file = DownloadConfig.getConfig().getDownloadFile(entry.name);
        String hint = entry.name;
        // Prefills the input with the name cut at the first ".m": "clip.mp4" gives "clip" and
        // "a.mov.mp4" gives "a"; any other extension keeps the full name.
        if (entry.name.endsWith(".mp3") || entry.name.endsWith(".mp4") || entry.name.endsWith(".m4a")) {
            hint = entry.name.split("\\.m")[0];
        }
        new MaterialDialog.Builder(activity)
                .backgroundColor(context.getResources().getColor(R.color.white))
                .title(R.string.rename)
                .titleColor(context.getResources()
                        .getColor(R.color.darkGray)).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .contentColor(context.getResources()
                        .getColor(R.color.darkGray))
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        String fileName = dialog.getInputEditText().getText().toString();
                        // A name containing ':' or '/' is refused with a toast, and nothing
                        // changes.
                        if (fileName.contains(":") || fileName.contains("/")) {
                            ToastFactory.showLongToast(context, "Can not contains : or / ");
                        } else {
                            // Empty input, or input equal to the current name without its
                            // extension, is ignored. The new name always gets .mp4, whatever the
                            // old extension was: input "trip" becomes trip.mp4 under the video
                            // path.
                            if (!StringUtils.isEmpty(fileName) && !fileName.equals(FileUtil.getFileNameNoEx(file.getName()))) {
                                String newFileName = MyApplication.getInstance().getVIDEO_PATH() + File.separator + fileName + ".mp4";
                                File newFile = new File(newFileName);
                                // An existing target is never overwritten; if renameTo fails, no
                                // message appears and the entry is left as it was.
                                if (newFile.exists()) {
                                    ToastFactory.showLongToast(context, context.getString(R.string.file_already_exist));
                                } else if (file.renameTo(newFile)) {
                                    // The entry follows the file only once the file has been renamed.
                                    entry.name = newFile.getName();
                                    LogUtils.i("newFile.getName()===" + newFile.getName());
                                    entry.path = newFile.getAbsolutePath();
                                    // Persists the new name and path, then reloads so the row
                                    // shows the new name.
                                    DownloadManager.getInstance(context).newOrUpdate(entry);
                                    fetchData();
                                }
                            }
                        }
                    }
                })
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .alwaysCallInputCallback()
                .input(getResources().getString(R.string.input), hint, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                        // Runs on every edit because of alwaysCallInputCallback, so confirm stays
                        // disabled while the field is empty.
                        if (TextUtils.isEmpty(input)) {
                            // Disable action button
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                        } else {
                            // Re-enable action button
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                        }
                    }
                }).show();
    }


    /**
     * Binds each DownloadEntry to layout_video_item. It starts from the fragment's list at
     * construction and takes later lists through setNewData. convert calls the more-button
     * listener directly, so the listener has to be set before any row is bound.
     */
    class Adapter extends BaseQuickAdapter<DownloadEntry, BaseViewHolder> {

        private OnMoreClickLitener onMoreClickLitener;

        public Adapter(int layoutResId) {
            super(layoutResId, downloadEntries);
        }

        public void setMoreClickLitener(OnMoreClickLitener onMoreClickLitener) {
            this.onMoreClickLitener = onMoreClickLitener;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final DownloadEntry entry) {
            // Row views are looked up through AdapterUtils on the row's convert view on each bind.
            RelativeLayout root = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.root);
            ImageView img = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.img);
            ImageView img_video_more = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.img_video_more);
            TextView video_name = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.video_name);
            TextView video_size = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.video_size);
            // Resolved from the entry name, so the path follows a rename once the entry's name has
            // been updated.
            final File file = DownloadConfig.getConfig().getDownloadFile(entry.name);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row opens the player only when its entry is completed; the absolute file
                    // path goes in the "URL" extra.
                    if (entry.status == DownloadEntry.DownloadStatus.completed) {
                        Intent intent = new Intent(activity, VideoLocalPlayActivity.class);
                        intent.putExtra("URL", file.getAbsolutePath());
                        startActivity(intent);
                    }
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(entry);
                    // Consumed, so lifting the finger does not also open the player.
                    return true;
                }
            });
            // Glide loads the file path as a bitmap into the row image; the size text comes from
            // totalLength, not from the file on disk.
            Glide.with(context).load(file.getPath()).asBitmap().into(img);
            video_size.setText(Formatter.formatShortFileSize(context, entry.totalLength));

            video_name.setText(entry.name);

            img_video_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("posiion===" + helper.getLayoutPosition());

                    // Passes the layout position, which the sheet items use to index
                    // downloadEntries.
                    onMoreClickLitener.onClick(v, helper.getLayoutPosition());

                }
            });

        }
    }

    /**
     * Callback for a row's more button, given the clicked view and the row's layout position.
     */
    public interface OnMoreClickLitener {
        void onClick(View view, int position);
    }


    /**
     * Asks for confirmation, then deletes through the download manager with the true flag and
     * reloads; cancel only closes the dialog.
     */
    private void showDeleteDialog(final DownloadEntry entry) {
        new MaterialDialog.Builder(activity)
                .title(R.string.prompt)
                .content(R.string.are_you_sure_you_want_to_delete_this_video)
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        DownloadManager.getInstance(context).deleteDownloadEntry(true, entry);
                        fetchData();
                    }
                })
                .negativeText(R.string.cancel)
                .show();
    }


}
