package com.allenex.videodownloader.activity;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;

/**
 * Static disclaimer text; the title back button closes it.
 */
public class DisclaimerActivity extends DefaultBaseActivity {

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_disclaimer);
    }

    @Override
    protected void initView() {
        initClosingTitleBar(R.string.disclaimer);
    }
}
