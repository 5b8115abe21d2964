package com.allenex.videodownloader.activity;

import android.view.View;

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
        getTitleBar();
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(getResources().getString(R.string.disclaimer));
        titleAction.setVisibility(View.GONE);
    }
}
