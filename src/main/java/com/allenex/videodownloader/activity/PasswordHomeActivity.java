package com.allenex.videodownloader.activity;

import android.view.View;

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
        getTitleBar();
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(getResources().getString(R.string.passcode));
        titleAction.setVisibility(View.GONE);
    }
}
