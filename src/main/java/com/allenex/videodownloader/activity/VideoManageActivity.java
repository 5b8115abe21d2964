/*
 * Hosts a two-tab screen of finished videos and running downloads, binds to DownloadService while
 * it is visible, and adds a banner ad plus rating or share prompts. Launch intents carry
 * CURREUNT_ITEM to pick the tab and an optional ENTRY. initView and onNewIntent both read these,
 * and a completed entry with page 0 opens VideoLocalPlayActivity on its file. The service binding
 * follows onResume and onPause, and getmService hands the bound service to other code. The prompts
 * depend on how many downloads have completed and on flags and counters kept in SharedConfig that
 * record which prompts were already answered.
 */
package com.allenex.videodownloader.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.dialog.CommenDialog;
import com.allenex.videodownloader.fragment.FragmentVideoDownloadedVideo;
import com.allenex.videodownloader.fragment.FragmentVideoDownloading;
import com.allenex.videodownloader.utils.CommandAppUtil;
import com.allenex.videodownloader.utils.DeviceInfoUtils;
import com.allenex.videodownloader.utils.LogUtils;
import com.allenex.videodownloader.utils.ShareUtils;
import com.allenex.videodownloader.utils.SharedConfig;
import com.norvevex.downloader.DownloadConfig;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.core.DownloadService;
import com.norvevex.downloader.entities.DownloadEntry;

import java.io.File;
import java.util.List;

/**
 * Implements OnClickListener itself so the title-bar back button can use this activity as its
 * listener.
 */
public class VideoManageActivity extends DefaultBaseActivity implements View.OnClickListener {
    /**
     * Holds the last result of queryAllDownloadingEntries, refreshed each time page 2 is
     * requested; it only decides whether the downloading tab has anything to show.
     */
    private List<DownloadEntry> entries;
    private String[] titles = new String[2];
    /**
     * Index i here pairs with index i of titles, because PageAdapter reads both arrays by the same
     * position.
     */
    private Fragment[] fragments = new Fragment[2];
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The page requested by the CURREUNT_ITEM extra, defaulting to 0; onNewIntent updates it, but
     * user swipes do not.
     */
    private int currnetItem = 0;

    /**
     * Set by onServiceConnected and null until the first binding completes; onServiceDisconnected
     * leaves it unchanged.
     */
    private DownloadService mService;
    private int versionCode;

    /**
     * Callers must handle null, since binding is asynchronous and starts only in onResume.
     */
    public DownloadService getmService() {
        return mService;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service's binder to be a DownloadService.MyBinder, otherwise
            // ClassCastException is thrown here.
            mService = ((DownloadService.MyBinder) service).getService();
            LogUtils.i("service===" + service.toString());
        }
    };

    private void bindService() {
        Intent bindIntent = new Intent(context, DownloadService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running, so binding does not
        // depend on a download being active.
        context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds the connection that onResume bound, whether or not it has delivered the service yet.
     */
    private void unbindService() {
        context.unbindService(connection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unbind in onPause, so each visible period holds one binding.
        bindService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService();
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_video_manage);
        // onNewIntent reads the same key, so senders must use this exact spelling.
        currnetItem = getIntent().getIntExtra("CURREUNT_ITEM", 0);
    }


    @Override
    protected void initView() {
        LogUtils.i("Vitime1===" + System.currentTimeMillis());
        // getTitleBar runs before the inherited titleBack, titleText and titleAction views are
        // used below.
        getTitleBar();
        titleBack.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.video_manage));
        // The shared title bar's action slot has no use on this screen.
        titleAction.setVisibility(View.GONE);

        versionCode = DeviceInfoUtils.getVersionCode(context);

        fragments = new Fragment[2];
        titles = new String[2];
        // This order sets the tabs: index 0 is the downloaded list and index 1 the downloading
        // list, matching the fragments below.
        titles = new String[]{getResources().getString(R.string.myvideos), getResources().getString(R.string.downloading)};

        fragments[0] = new FragmentVideoDownloadedVideo();
        fragments[1] = new FragmentVideoDownloading();

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), titles, fragments));
        // With two pages this keeps both fragments attached, so switching tabs does not rebuild
        // either list.
        viewPager.setOffscreenPageLimit(2);
        // setupWithViewPager creates one tab per adapter page and takes each tab's text from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Position 2 is kept only while downloads are in progress, and ViewPager clamps it to the
        // last index, 1, the downloading tab; e.g. CURREUNT_ITEM 2 with an empty downloading list
        // opens tab 0 instead.
        if (currnetItem == 2) {
            entries = DownloadManager.getInstance(context).queryAllDownloadingEntries();
            if (entries != null && entries.size() > 0) {
                viewPager.setCurrentItem(currnetItem);
            } else {
                viewPager.setCurrentItem(0);
            }
        } else {
            // Any other value passes through, so 0 and 1 select the matching tab.
            viewPager.setCurrentItem(currnetItem);
        }


        final LinearLayout ad_linear = (LinearLayout) findViewById(R.id.ad_linear);

        // The AdView is attached to ad_linear only after an ad loads, so a failed load leaves the
        // container empty.
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ad_linear.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load needs nothing beyond the superclass call; the view is simply never
                // attached.
                super.onAdFailedToLoad(errorCode);
            }
        });
        // Rating and share prompts are checked every time the view is built, based on the
        // completed-download count.
        commentAndGuideShare();

        // ENTRY is an optional serialized DownloadEntry; only a completed one with page 0 starts
        // playback, using the file DownloadConfig derives from entry.name.
        DownloadEntry entry = (DownloadEntry) getIntent().getSerializableExtra("ENTRY");
        if (entry != null && entry.status == DownloadEntry.DownloadStatus.completed) {
            File file = DownloadConfig.getConfig().getDownloadFile(entry.name);
            if (currnetItem == 0) {
                Intent intent = new Intent(activity, VideoLocalPlayActivity.class);
                intent.putExtra("URL", file.getAbsolutePath());
                startActivity(intent);
            }
        }
        LogUtils.i("Vitime2===" + System.currentTimeMillis());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity receives its new extras here; getIntent still returns the original
        // intent, so values come from the argument.
        currnetItem = intent.getIntExtra("CURREUNT_ITEM", 0);
        // Same tab choice as initView, applied through setCurrentItem.
        if (currnetItem == 2) {
            entries = DownloadManager.getInstance(context).queryAllDownloadingEntries();
            if (entries != null && entries.size() > 0) {
                setCurrentItem(currnetItem);
            } else {
                viewPager.setCurrentItem(0);
            }
        } else {
            setCurrentItem(currnetItem);
        }
        // Same playback rule as initView, applied to the new intent's ENTRY.
        DownloadEntry entry = (DownloadEntry) intent.getSerializableExtra("ENTRY");
        if (entry != null && entry.status == DownloadEntry.DownloadStatus.completed) {
            File file = DownloadConfig.getConfig().getDownloadFile(entry.name);
            if (currnetItem == 0) {
                Intent intent_play = new Intent(activity, VideoLocalPlayActivity.class);
                intent_play.putExtra("URL", file.getAbsolutePath());
                startActivity(intent_play);
            }
        }
    }

    /**
     * Returns the page last requested by an intent, which can differ from the visible tab after a
     * swipe or onActivityResult.
     */
    public int getCurrnetItem() {
        return currnetItem;
    }

    /**
     * 评论和分享
     */
    private void commentAndGuideShare() {
        // No prompt appears until at least two downloads have completed; with one completed entry
        // the method returns at once.
        List<DownloadEntry> downloadEntries = DownloadManager.getInstance(context).queryAllCompletedEntries();
        if (downloadEntries.size() < 2) return;

        boolean isCommit = SharedConfig.getInstance(activity).readBoolean("ISCOMMITER", false);
        boolean ISNEWCOMMITER = SharedConfig.getInstance(activity).readBoolean("ISNEWCOMMITER", false);
        // The rating dialog is considered only when neither ISCOMMITER nor ISNEWCOMMITER is set;
        // otherwise the share prompt is checked instead.
        if (!isCommit && !ISNEWCOMMITER) {
            Boolean is_comment_show = SharedConfig.getInstance(context).readBoolean("COMMENT_SHOWN", false);
            if (!is_comment_show) {
                // COMMENT_SHOWN is written before the dialog appears, so the dialog is offered
                // once even if the user leaves without pressing a button, and later calls fall
                // through to guideShare.
                SharedConfig.getInstance(context).writeData("COMMENT_SHOWN", true);

                CommenDialog.Builder builder = new CommenDialog.Builder(context);
                // Back presses and outside touches are disabled, so the dialog closes only through
                // its two buttons.
                builder.setResourceId(R.drawable.img_rate)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle(getResources().getString(R.string.amazing))
                        .setMessage(getResources().getString(R.string.comment_message))
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                // Confirm passes the package name to CommandAppUtil.command and
                                // sets ISNEWCOMMITER, which sends later calls straight to
                                // guideShare.
                                CommandAppUtil.command(context, activity.getPackageName());
                                SharedConfig.getInstance(activity).writeData("ISNEWCOMMITER", true);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                // Cancel only closes the dialog; COMMENT_SHOWN is already true, so
                                // it does not return.
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            } else {
                guideShare();
            }
        } else {
            guideShare();
        }
    }

    /**
     * Chooses a tier from the completed-download count and shows a share dialog once per tier,
     * with SHARE_COUNT holding the last tier answered. Ranges share their endpoints and the first
     * matching branch wins, e.g. 10 entries fall in tier 5 and 30 in tier 20; below 5, nothing is
     * shown.
     */
    private void guideShare() {
        List<DownloadEntry> downloadEntries = DownloadManager.getInstance(context).queryAllCompletedEntries();
        int entry_size = downloadEntries.size();
        // Example: 7 completed with SHARE_COUNT 0 shows the tier-5 dialog; either button writes 5,
        // so it stays hidden until the count reaches 11, when the next branch compares SHARE_COUNT
        // against 10.
        if (entry_size >= 5 && entry_size <= 10) {
            if (SharedConfig.getInstance(context).readInt("SHARE_COUNT", 0) != 5) {
                new CommenDialog.Builder(context)
                        .setResourceId(R.drawable.img_rate)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setButtonText(getResources().getString(R.string.tell_friend_now))
                        .setTitle(getResources().getString(R.string.amazing))
                        .setMessage(String.format(getResources().getString(R.string.share_flag), "5"))
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                // The shared text is the downloaded_share_text string followed by
                                // the store page address built from this app's package name.
                                ShareUtils.shareText(activity,getResources().getString(R.string.downloaded_share_text)+ "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 5);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                // Cancelling also stores the tier, so a declined prompt is not
                                // repeated within the same range.
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 5);
                            }
                        })
                        .create().show();
            }
        } else if (entry_size >= 10 && entry_size <= 20) {
            // Tier 10, reached only for 11 to 20 completed entries, since 10 is taken by the
            // branch above.
            if (SharedConfig.getInstance(context).readInt("SHARE_COUNT", 0) != 10) {
                new CommenDialog.Builder(context)
                        .setResourceId(R.drawable.img_rate)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setButtonText(getResources().getString(R.string.tell_friend_now))
                        .setTitle(getResources().getString(R.string.amazing))
                        .setMessage(String.format(getResources().getString(R.string.share_flag), "10"))
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                ShareUtils.shareText(activity,getResources().getString(R.string.downloaded_share_text)+ "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 10);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 10);
                            }
                        })
                        .create().show();
            }
        } else if (entry_size >= 20 && entry_size <= 30) {
            // Tier 20, reached for 21 to 30 completed entries.
            if (SharedConfig.getInstance(context).readInt("SHARE_COUNT", 0) != 20) {
                new CommenDialog.Builder(context)
                        .setResourceId(R.drawable.img_rate)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setButtonText(getResources().getString(R.string.tell_friend_now))
                        .setTitle(getResources().getString(R.string.amazing))
                        .setMessage(String.format(getResources().getString(R.string.share_flag), "20"))
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                ShareUtils.shareText(activity,getResources().getString(R.string.downloaded_share_text)+ "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 20);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 20);
                            }
                        })
                        .create().show();
            }
        } else if (entry_size >= 30 && entry_size <= 50) {
            // Tier 30, reached for 31 to 50 completed entries.
            if (SharedConfig.getInstance(context).readInt("SHARE_COUNT", 0) != 30) {
                new CommenDialog.Builder(context)
                        .setResourceId(R.drawable.img_rate)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setButtonText(getResources().getString(R.string.tell_friend_now))
                        .setTitle(getResources().getString(R.string.amazing))
                        .setMessage(String.format(getResources().getString(R.string.share_flag), "30"))
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                ShareUtils.shareText(activity,getResources().getString(R.string.downloaded_share_text)+ "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 30);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 30);
                            }
                        })
                        .create().show();
            }
        } else if (entry_size >= 50 && entry_size <= 70) {
            // Tier 50, reached for 51 to 70 completed entries.
            if (SharedConfig.getInstance(context).readInt("SHARE_COUNT", 0) != 50) {
                new CommenDialog.Builder(context)
                        .setResourceId(R.drawable.img_rate)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setButtonText(getResources().getString(R.string.tell_friend_now))
                        .setTitle(getResources().getString(R.string.amazing))
                        .setMessage(String.format(getResources().getString(R.string.share_flag), "50"))
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                ShareUtils.shareText(activity,getResources().getString(R.string.downloaded_share_text)+ "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 50);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 50);
                            }
                        })
                        .create().show();
            }
        } else if (entry_size >= 70 && entry_size <= 100) {
            // Tier 70, reached for 71 to 100 completed entries.
            if (SharedConfig.getInstance(context).readInt("SHARE_COUNT", 0) != 70) {
                new CommenDialog.Builder(context)
                        .setResourceId(R.drawable.img_rate)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setButtonText(getResources().getString(R.string.tell_friend_now))
                        .setTitle(getResources().getString(R.string.amazing))
                        .setMessage(String.format(getResources().getString(R.string.share_flag), "70"))
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                ShareUtils.shareText(activity,getResources().getString(R.string.downloaded_share_text)+ "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 70);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 70);
                            }
                        })
                        .create().show();
            }
        } else if (entry_size >= 100) {
            // Final tier with no upper bound, reached from 101 entries because 100 falls in the
            // branch above; once answered it never shows again.
            if (SharedConfig.getInstance(context).readInt("SHARE_COUNT", 0) != 100) {
                new CommenDialog.Builder(context)
                        .setResourceId(R.drawable.img_rate)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setButtonText(getResources().getString(R.string.tell_friend_now))
                        .setTitle(getResources().getString(R.string.amazing))
                        .setMessage(String.format(getResources().getString(R.string.share_flag), "100"))
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                ShareUtils.shareText(activity,getResources().getString(R.string.downloaded_share_text)+ "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 100);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                SharedConfig.getInstance(context).writeData("SHARE_COUNT", 100);
                            }
                        })
                        .create().show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar back button is the only view wired to this listener; it closes the
            // screen.
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the CONVERT request, whatever its resultCode, switches to the downloading
        // tab at index 1.
        if (requestCode == AppConstant.REQUEST_CODE.CONVERT) {
            setCurrentItem(1);
        }
    }

    /**
     * Lets fragments and onNewIntent switch tabs; it must not be called before initView has
     * assigned viewPager.
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Static, so it holds no reference to the activity and serves only the arrays it is given.
     */
    static class PageAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private Fragment[] fragments;

        public PageAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter calls getItem only when the
            // FragmentManager does not already hold a fragment for that position.
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside titles, and tab labels are upper-cased using the
            // default locale.
            return titles[position % titles.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // The page count comes from titles, so fragments must have at least as many entries.
            return titles.length;
        }
    }
}
