package com.allenex.videodownloader.activity;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;

/**
 * Passcode screen: only its title bar; back closes it.
 */
public class PasswordHomeActivity extends DefaultBaseActivity {

    @Override
    protected void initialize() {
        setContentView(R.layout.layout_title_bar);
    }

    @Override
    protected void initView() {
        initClosingTitleBar(R.string.passcode);
    }
}
