/*
 * Shows the user's saved video sites as a three-column grid of square tiles, and lets the user
 * open, add, edit or delete them. Entries come from VideoSiteDao. Every change is written through
 * the DAO, and then fetchData reloads the whole list into the adapter, so the grid mirrors the
 * database instead of being patched in place. Adding and editing both use BookmarksDialog, whose
 * result callback runs the duplicate check and the write. A "BOOKMARKS_UPDATE" broadcast triggers
 * the same reload when bookmarks change elsewhere.
 */
package com.allenex.videodownloader.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.dialog.BookmarksDialog;
import com.allenex.videodownloader.utils.AdapterUtils;
import com.allenex.videodownloader.utils.SystemUtils;
import com.allenex.videodownloader.utils.ToastFactory;
import com.norvevex.downloader.db.dao.VideoSiteDao;
import com.norvevex.downloader.entities.VideoSiteEntry;

import java.util.ArrayList;
import java.util.List;

public class VideoSiteActivity extends DefaultBaseActivity implements View.OnClickListener {
    private VideoSiteDao videoSiteDao;
    private BookmarksDialog bookmarksDialog;
    private Adapter adapter;
    /**
     * Holds the list the adapter currently shows. The click handlers index into this field, so
     * each reload must assign the new list here as well as pass it to the adapter, or positions
     * would point into stale data.
     */
    private List<VideoSiteEntry> videoSiteEntryList = new ArrayList<>();

    class Adapter extends BaseQuickAdapter<VideoSiteEntry, BaseViewHolder> {

        public Adapter(int layoutResId, List<VideoSiteEntry> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoSiteEntry item) {
            helper.setText(R.id.text, item.name);
            TextView textView = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.text);
            textView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            // The three columns share the screen width less 6dp converted to pixels. For example,
            // on a 1080px-wide screen where 6dp is 18px, each tile is (1080 - 18) / 3 = 354px.
            // Using the same value for width and height keeps the tiles square.
            int width = (screenWidth - SystemUtils.dp2px(context, 6)) / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            textView.setLayoutParams(params);
        }
    }

    private RecyclerView recyclerView;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_video_site);
        videoSiteDao = new VideoSiteDao(context);
        bookmarksDialog = new BookmarksDialog(context);
        // This registration must stay paired with the unregisterReceiver call in onDestroy, which
        // throws if the receiver was never registered.
        iniReceiver();
    }

    private void iniReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BOOKMARKS_UPDATE");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Reloads the grid when the "BOOKMARKS_UPDATE" action arrives. Any other action is ignored.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "BOOKMARKS_UPDATE":
                    fetchData();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.videoSites));
        titleAction.setVisibility(View.GONE);
        findViewById(R.id.img_add).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // The adapter starts on the empty list, and initData later swaps in the rows from the
        // database.
        adapter = new Adapter(R.layout.adapter_main_item, videoSiteEntryList);
        recyclerView.setAdapter(adapter);
        // A tap opens SearchActivity with the tapped site's address in the "URL" extra.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("URL", videoSiteEntryList.get(position).url);
                startActivity(intent);
            }
        });

        // A long press offers delete (index 0) or edit (any other index). The position is final so
        // that the nested callbacks act on the entry that was pressed.
        recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                new MaterialDialog.Builder(activity)
                        .title(R.string.more_operation)
                        .items(new String[]{getResources().getString(R.string.delete), getResources().getString(R.string.edit)})
                        .itemsCallbackSingleChoice(2, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(final MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                if (which == 0) {
                                    new MaterialDialog.Builder(activity)
                                            .title(R.string.prompt)
                                            .content(getResources().getString(R.string.are_you_sure_you_want_to_delete_this_bookmarks))
                                            .positiveText(R.string.confirm)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // Deletes the row, then reloads from the database so
                                                    // the grid and videoSiteEntryList drop it together.
                                                    videoSiteDao.delete(videoSiteEntryList.get(position));
                                                    fetchData();
                                                }
                                            })
                                            .negativeText(R.string.cancel)
                                            .show();
                                } else {
                                    // Builds a separate dialog prefilled with the entry's current
                                    // name and address, because the shared add dialog starts
                                    // empty.
                                    BookmarksDialog temp = new BookmarksDialog(context, videoSiteEntryList.get(position).name, videoSiteEntryList.get(position).url);
                                    temp.Myshow(new BookmarksDialog.OnResultListner() {
                                        @Override
                                        public void OnResult(Dialog dialog, String title, String url) {
                                            // An edit is refused only when both the new address
                                            // and the new name already exist in the table. The
                                            // dialog stays open after the toast so the user can
                                            // try again.
                                            if (new VideoSiteDao(context).isSiteUrlExist(url) && new VideoSiteDao(context).isnameExist(title)) {
                                                ToastFactory.showLongToast(context, getResources().getString(R.string.url_exist));
                                            } else {
                                                // Re-reads the stored row by its id, overwrites name
                                                // and url, and writes the row back through add. On
                                                // success the dialog is dismissed and the list
                                                // reloaded.
                                                VideoSiteEntry videoSiteEntry = videoSiteDao.queryById(videoSiteEntryList.get(position).id);
                                                videoSiteEntry.name = title;
                                                videoSiteEntry.url = url;
                                                videoSiteDao.add(videoSiteEntry);
                                                dialog.dismiss();
                                                fetchData();
                                            }
                                        }
                                    });
                                }
                                return false;
                            }
                        }).show();
            }
        });


    }

    /**
     * Attaches the bookmark header above the grid items. Only initData calls it, and only when at
     * least one entry exists.
     */
    private void initHeader() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.header_bookmark, null);
        adapter.addHeaderView(headerView);
    }

    @Override
    protected void initData() {
        super.initData();
        videoSiteEntryList = videoSiteDao.queryAll();
        adapter.setNewData(videoSiteEntryList);
        if (videoSiteEntryList != null && videoSiteEntryList.size() > 0) {
            initHeader();
            LinearLayout ad_linear = (LinearLayout) findViewById(R.id.ad_linear);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            ad_linear.addView(adView);
        }
    }

    /**
     * Replaces both the field and the adapter's data with a fresh full query. This is the reload
     * path used after every add, edit, delete and broadcast.
     */
    public void fetchData() {
        videoSiteEntryList = videoSiteDao.queryAll();
        adapter.setNewData(videoSiteEntryList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.img_add:
                bookmarksDialog.Myshow(new BookmarksDialog.OnResultListner() {
                    @Override
                    public void OnResult(Dialog dialog, String title, String url) {
                        // A new site is refused if its address is already stored, whatever its
                        // name, and the dialog stays open. On success a new entry is saved, the
                        // dialog is dismissed and the list reloaded.
                        if (new VideoSiteDao(context).isSiteUrlExist(url)) {
                            ToastFactory.showLongToast(context, getResources().getString(R.string.url_exist));
                        } else {
                            VideoSiteEntry videoSiteEntry = new VideoSiteEntry(title, url);
                            videoSiteDao.add(videoSiteEntry);
                            dialog.dismiss();
                            fetchData();
                        }
                    }
                });
                break;
        }
    }
}
