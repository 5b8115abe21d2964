/*
 * Shows the bookmarks stored through VideoSiteDao in a three-column grid and lets the user open,
 * add, edit or delete them. The base fragment's hooks drive setup. initialize inflates the layout,
 * creates the DAO and the add dialog, and registers a receiver. initView builds the grid, the
 * adapter and the touch listeners, and initData loads the first list. Each change writes through
 * the DAO and then calls fetchData, which re-queries all rows and hands the new list to the
 * adapter. The receiver also calls fetchData when a BOOKMARKS_UPDATE broadcast arrives. The click
 * handlers index videoSiteEntryList by position, so it is reassigned together with the adapter's
 * data.
 */
package com.allenex.videodownloader.fragment;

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
import com.allenex.videodownloader.MyApplication;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.activity.BookmarkAndHistoryActivity;
import com.allenex.videodownloader.activity.SearchActivity;
import com.allenex.videodownloader.base.DefaultBaseFragment;
import com.allenex.videodownloader.dialog.BookmarksDialog;
import com.allenex.videodownloader.recycler.decoretion.DividerItemDecoration;
import com.allenex.videodownloader.utils.AdapterUtils;
import com.allenex.videodownloader.utils.SystemUtils;
import com.allenex.videodownloader.utils.ToastFactory;
import com.norvevex.downloader.db.dao.VideoSiteDao;
import com.norvevex.downloader.entities.VideoSiteEntry;

import java.util.ArrayList;
import java.util.List;

public class FragmentBookmarks extends DefaultBaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private VideoSiteDao videoSiteDao;
    private Adapter adapter;
    private BookmarksDialog bookmarksDialog;
    /**
     * Starts empty so the adapter built in initView has a list to hold; initData and fetchData
     * later replace this reference instead of filling it.
     */
    private List<VideoSiteEntry> videoSiteEntryList=new ArrayList<>();

    @Override
    protected void initialize() {
        initLayout(R.layout.activity_video_site);
        videoSiteDao = new VideoSiteDao(context);
        bookmarksDialog = new BookmarksDialog(context);
        iniReceiver();
    }

    /**
     * Reloads the grid when another screen broadcasts BOOKMARKS_UPDATE, for example the save icon
     * in the history list.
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

    /**
     * Registers on the hosting activity rather than the fragment, so onDestroy must unregister
     * from that same activity. The action string has to match the one senders use.
     */
    private void iniReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BOOKMARKS_UPDATE");
        activity.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in iniReceiver, so the activity no longer delivers updates to
        // a destroyed fragment.
        activity.unregisterReceiver(receiver);
    }

    @Override
    protected void initView() {
        findView(R.id.img_add).setOnClickListener(this);
        recyclerView= (RecyclerView) findView(R.id.recyclerView);
        // Three columns per row, which matches the division by 3 in Adapter.convert.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getResources().getDrawable(R.drawable.shape_recycler_linear_devider)));
        adapter = new Adapter(R.layout.adapter_main_item,videoSiteEntryList);
        recyclerView.setAdapter(adapter);
        // A tap opens SearchActivity with the bookmark's url in the URL extra. The entry is read
        // from the field list, which fetchData keeps equal to the adapter's data.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
                Intent intent=new Intent(activity,SearchActivity.class);
                intent.putExtra("URL",videoSiteEntryList.get(position).url);
                startActivity(intent);
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // A long press offers a two-item menu. Index 0 asks for confirmation and then
                // deletes; any other index opens an edit dialog pre-filled with the entry's name
                // and url.
                new MaterialDialog.Builder(activity)
                        .title(R.string.more_operation)
                        .items(new String[]{getResources().getString(R.string.delete), getResources().getString(R.string.edit)})
                        .itemsCallbackSingleChoice(2, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {
                                if (which == 0) {
                                    new MaterialDialog.Builder(activity)
                                            .title(R.string.prompt)
                                            .content(getResources().getString(R.string.are_you_sure_you_want_to_delete_this_bookmarks))
                                            .positiveText(R.string.confirm)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // Deletes the entry at the long-pressed position,
                                                    // then re-queries so the grid drops it.
                                                    videoSiteDao.delete(videoSiteEntryList.get(position));
                                                    fetchData();
                                                }
                                            })
                                            .negativeText(R.string.cancel)
                                            .show();
                                } else {
                                    final BookmarksDialog  temp =new BookmarksDialog(context,videoSiteEntryList.get(position).name,videoSiteEntryList.get(position).url);
                                    temp.Myshow(new BookmarksDialog.OnResultListner() {
                                        @Override
                                        public void OnResult(Dialog dialog, String title, String url) {
                                            // Refuses the edit with a toast only when the DAO
                                            // reports both the url and the title as existing. A
                                            // new url with an old title passes, and so does the
                                            // reverse.
                                            if (new VideoSiteDao(context).isSiteUrlExist(url)&&(new VideoSiteDao(context).isnameExist(title))) {
                                                ToastFactory.showLongToast(context, getResources().getString(R.string.url_exist));
                                            } else {
                                                // Re-reads the row by id so the saved object carries
                                                // its stored id, then overwrites name and url before
                                                // passing it to add.
                                                VideoSiteEntry videoSiteEntry=videoSiteDao.queryById(videoSiteEntryList.get(position).id);
                                                videoSiteEntry.name=title;
                                                videoSiteEntry.url=url;
                                                videoSiteDao.add(videoSiteEntry);
                                                // Dismisses only on success, so after a refusal the
                                                // dialog stays open for another try.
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
     * Adds header_bookmark above the grid items. initData calls this only when at least one
     * bookmark exists.
     */
    private void initHeader() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.header_bookmark, null);
        adapter.addHeaderView(headerView);
    }

    @Override
    protected void initData() {
        super.initData();
        // On first load, a null or empty result switches the hosting activity to page 1 instead of
        // adding a header. The cast means the host must be a BookmarkAndHistoryActivity.
        videoSiteEntryList=videoSiteDao.queryAll();
        adapter.setNewData(videoSiteEntryList);
        if(videoSiteEntryList!=null&&videoSiteEntryList.size()>0){
            initHeader();
        }else{
            ((BookmarkAndHistoryActivity)activity).setCurrentitem(1);
        }
    }

    @Override
    public void fetchData() {
        videoSiteEntryList=videoSiteDao.queryAll();
        adapter.setNewData(videoSiteEntryList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_add:
                    bookmarksDialog.Myshow(new BookmarksDialog.OnResultListner() {
                        @Override
                        public void OnResult(Dialog dialog, String title, String url) {
                            // Refuses any url already stored, whatever its title; the edit path
                            // instead checks the url and the name together. On refusal the dialog
                            // stays open.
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
    class Adapter extends BaseQuickAdapter<VideoSiteEntry,BaseViewHolder>{
        public Adapter(int layoutResId, List<VideoSiteEntry> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoSiteEntry item) {
            helper.setText(R.id.text,item.name);
            TextView textView=AdapterUtils.getAdapterView(helper.getConvertView(),R.id.text);
            textView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            // The cell side is the screen width minus 6dp, split three ways with integer division.
            // At 1080px and 3x density this is (1080 - 18) / 3 = 354px. It is used for both width
            // and height, so each tile is square.
            int w= (MyApplication.getInstance().getScreenWidth()- SystemUtils.dp2px(context,6))/3;
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w,w);
            textView.setLayoutParams(params);
        }
    }
}
