/*
 * Lists every saved search string from DBController in a vertical list; tapping a row opens
 * SearchActivity with that string as the URL extra. Each row has a save icon and a delete icon.
 * The save icon copies the string into VideoSiteDao as a bookmark and broadcasts BOOKMARKS_UPDATE
 * so FragmentBookmarks reloads. The delete icon removes the entry and reloads the list. fetchData
 * replaces both the field list and the adapter's data from a fresh query.
 */
package com.allenex.videodownloader.fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.activity.SearchActivity;
import com.allenex.videodownloader.base.DefaultBaseFragment;
import com.allenex.videodownloader.utils.AdapterUtils;
import com.allenex.videodownloader.utils.ToastFactory;
import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.db.dao.VideoSiteDao;
import com.norvevex.downloader.entities.SearchHistoryEntry;
import com.norvevex.downloader.entities.VideoSiteEntry;

import java.util.ArrayList;
import java.util.List;

public class FragmentHistory extends DefaultBaseFragment {
    private RecyclerView recyclerView;
    private Adapter adapter;
    /**
     * Starts empty so the adapter has a list before the first fetchData replaces it.
     */
    private ArrayList<SearchHistoryEntry> searchHistoryEntries=new ArrayList<>();

    @Override
    protected void initialize() {
        initLayout(R.layout.fragment_history);
    }

    @Override
    protected void initView() {
        recyclerView= (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter=new Adapter(R.layout.adapter_history, searchHistoryEntries);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                Intent intent=new Intent(activity,SearchActivity.class);
                // Reads from adapter.getData() rather than the field, so the lookup follows
                // whichever list setNewData last installed.
                intent.putExtra("URL", adapter.getData().get(position).str);
                startActivity(intent);
            }
        });
    }

    @Override
    public void fetchData() {
        searchHistoryEntries=DBController.getInstance(context).querySearchHistoryAll();
        adapter.setNewData(searchHistoryEntries);
    }

    class Adapter extends BaseQuickAdapter<SearchHistoryEntry,BaseViewHolder>{
        public Adapter(int layoutResId, @Nullable List<SearchHistoryEntry> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final SearchHistoryEntry item) {
            // convert runs on each bind, so both icon listeners are set again every time and
            // capture the item now shown in that row.
            helper.setText(R.id.text_history,item.str);
            ImageView imageView = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.img_save);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses only when the string is already stored both as a url and as a name.
                    // Otherwise it adds a bookmark that uses the search string for the name and
                    // the url alike.
                    if (new VideoSiteDao(context).isSiteUrlExist(item.str)&&(new VideoSiteDao(context).isnameExist(item.str))) {
                        ToastFactory.showLongToast(context, getResources().getString(R.string.url_exist));
                    } else {
                        VideoSiteEntry videoSiteEntry = new VideoSiteEntry(item.str, item.str);
                        new VideoSiteDao(context).add(videoSiteEntry);
                        ToastFactory.showLongToast(context, getResources().getString(R.string.add_success));
                        // FragmentBookmarks listens for this action and re-queries its grid when
                        // it arrives.
                        context.sendBroadcast(new Intent("BOOKMARKS_UPDATE"));
                    }
                }
            });
            View img_del = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.img_delete);
            img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this entry through DBController, then re-queries so the row
                    // disappears from the list.
                    DBController.getInstance(context).deleteByEntry(item);
                    fetchData();
                }
            });
        }
    }
}
