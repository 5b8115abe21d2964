/*
 * Shows bookmarks and history as two swipeable pages under a tab strip. The base class runs
 * initialize() to set the layout and then initView(), which builds the pager; setCurrentitem()
 * lets a caller switch pages afterwards.
 */
package com.allenex.videodownloader.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.fragment.FragmentBookmarks;
import com.allenex.videodownloader.fragment.FragmentHistory;

/**
 * Two tabs: bookmarks (page 0) and search history (page 1).
 */
public class BookmarkAndHistoryActivity extends DefaultBaseActivity {
    private ViewPager viewPager;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_video_manage);
    }

    @Override
    protected void initView() {
        initClosingTitleBar(R.string.bookmarks_history);

        String[] titles = {getString(R.string.bookmarks), getString(R.string.history)};
        Fragment[] fragments = {new FragmentBookmarks(), new FragmentHistory()};
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // titles[i] labels fragments[i], so both arrays must keep the same order and length; the
        // tab strip set up below takes its tabs from this adapter.
        viewPager.setAdapter(new VideoManageActivity.PageAdapter(getSupportFragmentManager(), titles, fragments));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Valid only after initView() has assigned viewPager, that is once onCreate has run.
     */
    public void setCurrentitem(int position) {
        viewPager.setCurrentItem(position);
    }
}
