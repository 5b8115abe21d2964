/*
 * Shows the downloads still in progress, lets the user start, pause or resume each one, and lets
 * them mark several downloads and cancel them. fetchData queries the download manager on a worker
 * thread and posts the list to the handler, which installs a fresh Adapter. The watcher is
 * registered only between onResume and onPause; it redraws rows on each update and re-queries the
 * list when a task completes. The receiver is registered in initialize and unregistered in
 * onDestroy, and re-runs fetchData on the download-complete action. The fragment, its Adapter and
 * the click handlers all share mDownloadEntries and the isChecked flag on each entry.
 */
package com.allenex.videodownloader.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.activity.VideoManageActivity;
import com.allenex.videodownloader.base.DefaultBaseFragment;
import com.allenex.videodownloader.utils.AdapterUtils;
import com.allenex.videodownloader.utils.LogUtils;
import com.allenex.videodownloader.view.EasyProgressView;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.core.DownloadService;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.notify.DataWatcher;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FragmentVideoDownloading extends DefaultBaseFragment implements View.OnClickListener {
    /**
     * 正在下载视频
     */
    private ArrayList<DownloadEntry> mDownloadEntries = new ArrayList<>();
    private DownloadManager mDownloadManager;


    private ImageView img_dowbload_delete;
    private ListView listview;
    private Adapter adapter;
    private LinearLayout bottom;
    private EasyProgressView progressView;
    private Button btn_all_select;
    private RelativeLayout delete_rela;
    private TextView delete_count, text_delete;
    private RelativeLayout rela_nodata;


    @Override
    protected void initialize() {
        // Set before registerReceiver, because a broadcast can call fetchData, whose worker thread
        // uses this manager.
        mDownloadManager = DownloadManager.getInstance(activity);
        initLayout(R.layout.activity_download_manage);
        registerReceiver();
    }


    @Override
    protected void initView() {
        img_dowbload_delete = (ImageView) findView(R.id.img_dowbload_delete);
        img_dowbload_delete.setOnClickListener(this);
        listview = (ListView) findView(R.id.listview);
        btn_all_select = (Button) findView(R.id.btn_all_select);
        btn_all_select.setOnClickListener(this);
        bottom = (LinearLayout) findView(R.id.bottom);
        progressView = (EasyProgressView) findView(R.id.progressView);
        delete_rela = (RelativeLayout) findView(R.id.delete_rela);
        delete_rela.setOnClickListener(this);
        text_delete = (TextView) findView(R.id.delete);
        delete_count = (TextView) findView(R.id.delete_count);
        rela_nodata = (RelativeLayout) findView(R.id.rela_nodata);

        // The empty view's tab button leads to the videos tab, whichever tab was current.
        findView(R.id.btn_video_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rela_nodata.setVisibility(View.GONE);
                ((VideoManageActivity) activity).setCurrentItem(0);
            }
        });
    }

    @Override
    public void fetchData() {
        // The two timestamps bracket only the thread start; the query itself finishes later on the
        // worker thread.
        LogUtils.i("FragmentVideoDownloadingtime1===" + System.currentTimeMillis());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs off the UI thread into a list of its own. The adapter's list and
                // the views are replaced only after message 1 reaches the handler.
                ArrayList<DownloadEntry> entries = DownloadManager.getInstance(context)
                        .queryAllDownloadingEntries();
                //用下载管理器里的最新状态替换每条记录
                for (int i = 0; i < entries.size(); i++) {
                    DownloadEntry entry = entries.get(i);
                    // When the manager returns null, the queried entry is kept. Removing and
                    // re-adding at the same index keeps both order and size, so the loop index
                    // stays valid.
                    DownloadEntry realEntry = mDownloadManager.queryDownloadEntry(entry.id);
                    if (realEntry != null) {
                        entries.remove(i);
                        entries.add(i, realEntry);
                    }
                }
                // Hands the list to the handler as the message object under the COMPLETE code.
                handler.obtainMessage(AppConstant.WHAT.COMPLETE, entries).sendToTarget();
            }
        }).start();

        LogUtils.i("FragmentVideoDownloadingtime2===" + System.currentTimeMillis());
    }


    /**
     * Created with no looper argument, so it handles messages on the looper of the thread that
     * built the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AppConstant.WHAT.COMPLETE:
                    mDownloadEntries = (ArrayList<DownloadEntry>) msg.obj;
                    LogUtils.i("Downloading记录：===" + mDownloadEntries.size());
                    // An empty result only hides the delete toggle. The existing adapter and the
                    // empty view are left as they were.
                    if (mDownloadEntries == null || mDownloadEntries.size() == 0) {
                        img_dowbload_delete.setVisibility(View.GONE);
                    } else {
                        rela_nodata.setVisibility(View.GONE);
                        // A new Adapter is built on every non-empty result, so delete mode, the
                        // checked count and the collected check boxes return to their defaults
                        // after each reload.
                        adapter = new Adapter();
                        listview.setAdapter(adapter);
                    }
                    break;
            }
        }
    };

    /**
     * Draws one row per entry in one of two modes. UNDELETING shows the per-row start/pause
     * button. DELETING shows a check box and records it in checkBoxes, so the fragment's
     * select-all can reach every box already bound.
     */
    class Adapter extends BaseAdapter {

        public static final int UNDELETING = 0;
        public static final int DELETING = 1;
        private int status = UNDELETING;
        /**
         * A running counter kept by the row listeners and overwritten by the fragment; it is not
         * recomputed from the entries' flags. Example: select-all on 5 rows sets it to 5, and
         * unticking one row lowers it to 4.
         */
        private int checkedCount = 0;
        private boolean isAllSelect = false;
        /**
         * Iteration works on a snapshot, so the delete handler can remove boxes while looping over
         * the set. A box that is added twice is stored once.
         */
        private CopyOnWriteArraySet<CheckBox> checkBoxes = new CopyOnWriteArraySet<>();

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCheckedCount() {
            return checkedCount;
        }

        public void setCheckedCount(int checkedCount) {
            this.checkedCount = checkedCount;
        }

        public boolean isAllSelect() {
            return isAllSelect;
        }

        /**
         * Writes the flag to every entry in the current list and persists each one through
         * newOrUpdate, so one call makes one write per entry. It leaves checkedCount alone;
         * callers set that separately.
         */
        public void setAllSelect(boolean allSelect) {
            isAllSelect = allSelect;
            if (isAllSelect) {
                for (DownloadEntry entry : mDownloadEntries) {
                    entry.isChecked = true;
                    DownloadManager.getInstance(context).newOrUpdate(entry);
                }
            } else {
                for (DownloadEntry entry : mDownloadEntries) {
                    entry.isChecked = false;
                    DownloadManager.getInstance(context).newOrUpdate(entry);
                }
            }
        }

        /**
         * Replaces the fragment's shared list, not a copy held by the adapter, and redraws.
         */
        public void setData(ArrayList<DownloadEntry> downloadEntries) {
            mDownloadEntries = downloadEntries;
            notifyDataSetChanged();
        }

        public Set<CheckBox> getCheckBoxes() {
            return checkBoxes;
        }

        @Override
        public int getCount() {
            return mDownloadEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return mDownloadEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row. Child views are looked up on every bind through
            // AdapterUtils.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_download_manage_item, null);
            }
            final CheckBox checkBox1 = AdapterUtils.getAdapterView(convertView, R.id.checkBox1);
            TextView text_name = AdapterUtils.getAdapterView(convertView, R.id.text_name);
            ProgressBar progressBar = AdapterUtils.getAdapterView(convertView, R.id.progressBar);
            TextView text_progress = AdapterUtils.getAdapterView(convertView, R.id.text_progress);
            TextView text_speed = AdapterUtils.getAdapterView(convertView, R.id.text_speed);
            final ImageView btn_download_control = AdapterUtils.getAdapterView(convertView, R.id.btn_download_control);
            final DownloadEntry entry = mDownloadEntries.get(position);
            // A tick is drawn through the box's selected state, which mirrors entry.isChecked
            // rather than the CheckBox's own checked flag.
            if (entry.isChecked) {
                checkBox1.setSelected(true);
            } else {
                checkBox1.setSelected(false);
            }
            if (status == UNDELETING) {
                btn_download_control.setVisibility(View.VISIBLE);
                checkBox1.setVisibility(View.GONE);
            } else {
                btn_download_control.setVisibility(View.GONE);
                if (!checkBoxes.contains(checkBox1)) {
                    checkBoxes.add(checkBox1);
                }
                checkBox1.setVisibility(View.VISIBLE);
                // Each bind sets a new listener that replaces the earlier one, so a recycled box
                // always acts on the entry at this position.
                checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The listener toggles from the entry's own flag and ignores the isChecked
                        // argument, so each change flips the entry once. Example: an entry at
                        // false with a count of 2 becomes true with a count of 3.
                        if (entry.isChecked) {
                            checkBox1.setSelected(false);
                            entry.isChecked = false;
                            checkedCount--;
                        } else {
                            checkBox1.setSelected(true);
                            entry.isChecked = true;
                            checkedCount++;
                        }
                        delete_count.setText("(" + checkedCount + ")");

                        // The count label and the delete text are dimmed while nothing is marked.
                        if (checkedCount == 0) {
                            delete_count.setTextColor(getResources().getColor(R.color.white04));
                            text_delete.setTextColor(getResources().getColor(R.color.white04));
                        } else {
                            delete_count.setTextColor(getResources().getColor(R.color.white));
                            text_delete.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                });
            }

            LogUtils.i("entry.status===" + entry.status);
            // The selected state marks rows whose click handler below will resume them (paused or
            // error).
            if (entry.status == DownloadEntry.DownloadStatus.paused ||
                    entry.status == DownloadEntry.DownloadStatus.error) {
                btn_download_control.setSelected(true);
            } else {
                btn_download_control.setSelected(false);
            }

            // A bar at 0, or one last drawn for another entry, has no earlier reading of this entry
            // to subtract from, and a paused task is moving nothing, so these show a fixed zero speed.
            if ((progressBar.getProgress() == 0) || !entry.id.equals(progressBar.getTag())
                    || (entry.status == DownloadEntry.DownloadStatus.paused)) {
                text_speed.setText("0KB/s");
            } else {
                //上次显示的进度与当前长度之差作为速度
                int temp = entry.currentLength - progressBar.getProgress();
                text_speed.setText(Formatter.formatShortFileSize(context, temp)  + "" + "/s");
            }

            text_name.setText(entry.name);
            progressBar.setMax(entry.totalLength);
            progressBar.setProgress(entry.currentLength);
            // The tag records which entry this bar last showed, so the speed check can tell a
            // recycled bar apart.
            progressBar.setTag(entry.id);
            LogUtils.i("entry.currentLength===" + entry.currentLength);
            String status_text;

            if (entry.status == DownloadEntry.DownloadStatus.paused) {
                status_text = getResources().getString(R.string.status_paused);
            } else if (entry.status == DownloadEntry.DownloadStatus.waiting) {//排队中
                status_text = getResources().getString(R.string.status_waiting);
            } else if (entry.status == DownloadEntry.DownloadStatus.error) {
                // Only the error label is a fixed string; the other labels come from resources.
                status_text = "Network Error";
            } else {
                status_text = getResources().getString(R.string.status_downloading);
            }
            // The text reads as the status, then the current size over the total size, both in
            // short formatted units.
            text_progress.setText(status_text + " "
                    + Formatter.formatShortFileSize(activity.getApplicationContext(), entry.currentLength) + "/"
                    + Formatter.formatShortFileSize(activity.getApplicationContext(), entry.totalLength));


            btn_download_control.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // idle or cancelled adds the entry to the manager, downloading or waiting
                    // pauses it, and paused or error resumes it. Any other status leaves the click
                    // with no effect.
                    if (entry.status == DownloadEntry.DownloadStatus.idle ||
                            entry.status == DownloadEntry.DownloadStatus.cancelled){
                        mDownloadManager.add(entry);
                        // The list's copy of the status changes at once, so a redraw before the
                        // manager's next update already shows the new state.
                        mDownloadEntries.get(position).status = DownloadEntry.DownloadStatus.downloading;
                        btn_download_control.setSelected(false);
                    }else if ((entry.status == DownloadEntry.DownloadStatus.downloading) ||
                            (entry.status == DownloadEntry.DownloadStatus.waiting)) {
                        //只有在下载中、排队中才可以执行暂停操作
                        mDownloadEntries.get(position).status = DownloadEntry.DownloadStatus.paused;
                        mDownloadManager.pause(entry);
                        btn_download_control.setSelected(true);
                    } else if (entry.status == DownloadEntry.DownloadStatus.paused) {
                        //点击后改变
                        mDownloadEntries.get(position).status = DownloadEntry.DownloadStatus.downloading;
                        mDownloadManager.resume(entry);
                        btn_download_control.setSelected(false);
                    } else if (entry.status == DownloadEntry.DownloadStatus.error) {
                        //点击后改变
                        mDownloadEntries.get(position).status = DownloadEntry.DownloadStatus.downloading;
                        mDownloadManager.resume(entry);
                        btn_download_control.setSelected(false);
                    }

                }
            });

            return convertView;
        }
    }


    private DataWatcher watcher = new DataWatcher() {

        @Override
        public void notifyUpdate(DownloadEntry data) {
            if (data.status == DownloadEntry.DownloadStatus.completed) {
                mDownloadEntries = DownloadManager.getInstance(context)
                        .queryAllDownloadingEntries();

                // Once the last task finishes, the empty view is shown; initView wired its button.
                if (mDownloadEntries.size() == 0) {
                    rela_nodata.setVisibility(View.VISIBLE);
                }


            }
            // No adapter exists until the first non-empty result has arrived.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    };

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is matched against the same string that registerReceiver filters on.
            if ("com.funny.tools.video.DOWNLOAD_COMPLETE".equals(action)) {
                //当下载完成时重新加载一次
                fetchData();
            }
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.funny.tools.video.DOWNLOAD_COMPLETE");
        // The receiver is registered on the activity, so it stays live until onDestroy unregisters
        // it; these two calls must stay paired.
        activity.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress updates that arrive while the fragment is paused are not observed. The list can
        // therefore be stale until the next notification or fetch.
        mDownloadManager.addObserver(watcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDownloadManager.removeObserver(watcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both entering and leaving delete mode clear every mark and reset the counter first.
            // Nothing happens until an adapter has been installed.
            case R.id.img_dowbload_delete:
                if (adapter != null) {
                    adapter.setAllSelect(false);
                    adapter.setCheckedCount(0);
                    delete_count.setText("(" + 0 + ")");

                    // Flips the mode together with the bottom bar and the selected state of the
                    // delete icon. The redraw then swaps buttons for check boxes, or back.
                    if (adapter.getStatus() == Adapter.DELETING) {
                        adapter.setStatus(Adapter.UNDELETING);
                        bottom.setVisibility(View.INVISIBLE);
                        img_dowbload_delete.setSelected(false);
                    } else {
                        adapter.setStatus(Adapter.DELETING);
                        bottom.setVisibility(View.VISIBLE);
                        img_dowbload_delete.setSelected(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_all_select:
                // Toggles select-all. Only boxes already bound are in the set and are marked
                // directly; the redraw at the end draws the other rows from the entries' flags.
                if (adapter.isAllSelect()) {
                    adapter.setAllSelect(false);
                    adapter.setCheckedCount(0);
                    for (CheckBox checkBox : adapter.getCheckBoxes()) {
                        checkBox.setSelected(false);
                    }
                } else {
                    adapter.setAllSelect(true);
                    // Example: with 4 rows, the counter becomes 4 and the label reads "(4)".
                    adapter.setCheckedCount(adapter.getCount());
                    for (CheckBox checkBox : adapter.getCheckBoxes()) {
                        checkBox.setSelected(true);
                    }
                }
                if (!adapter.isAllSelect()) {
                    btn_all_select.setText(getResources().getString(R.string.all_select));

                    delete_count.setText("(" + 0 + ")");
                    delete_count.setTextColor(getResources().getColor(R.color.white04));
                    text_delete.setTextColor(getResources().getColor(R.color.white04));
                } else {
                    btn_all_select.setText(getResources().getString(R.string.cancel_all_select));

                    delete_count.setText("(" + adapter.getCount() + ")");
                    delete_count.setTextColor(getResources().getColor(R.color.white));
                    text_delete.setTextColor(getResources().getColor(R.color.white));
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete_rela:
                // Cancellation needs the activity's service. If the service is null, nothing is
                // cancelled, but the marks and the counter below are still reset.
                if (adapter.getCheckedCount() > 0) {
                    DownloadService mService = ((VideoManageActivity) activity).getmService();
                    if (mService != null) {
                        // Removing in place shrinks the list, so len and i both step back and the
                        // element that shifted into slot i is checked next. Example: A and B
                        // marked, C not; A is removed at i=0, B moves to 0 and is removed, and C
                        // is kept.
                        int len = mDownloadEntries.size();
                        for (int i = 0; i < len; i++) {
                            if (mDownloadEntries.get(i).isChecked) {
                                mService.cancelDownload(mDownloadEntries.get(i));
                                mDownloadEntries.remove(i);
                                len--;
                                i--;
                            }
                        }
                    }
                    //移除已选中的复选框
                    for (CheckBox checkBox : adapter.getCheckBoxes()) {
                        if (checkBox.isChecked()) {
                            adapter.getCheckBoxes().remove(checkBox);
                        }
                    }
                    adapter.setCheckedCount(0);
                    delete_count.setText("(" + adapter.getCheckedCount() + ")");
                    if (adapter.getCheckedCount() == 0) {
                        delete_count.setTextColor(getResources().getColor(R.color.white04));
                        text_delete.setTextColor(getResources().getColor(R.color.white04));
                    } else {
                        delete_count.setTextColor(getResources().getColor(R.color.white));
                        text_delete.setTextColor(getResources().getColor(R.color.white));
                    }

                    // Clears the flags on the remaining entries, which also persists them, and
                    // then redraws from the shortened list.
                    adapter.setAllSelect(false);
                    adapter.setData(mDownloadEntries);
                }
                break;
            default:
                break;
        }
    }

}
