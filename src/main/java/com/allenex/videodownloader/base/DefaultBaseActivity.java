package com.allenex.videodownloader.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.utils.DeviceInfoUtils;

/**
 * A screen with the app's title bar: activity, context and screenWidth are set before
 * initialize(), initView() and initData() run, in that order.
 */
public abstract class DefaultBaseActivity extends DefaultBaseAppCompatActivity {
    protected Activity activity;
    protected Context context;
    protected View titleBack;
    protected TextView titleText;
    protected View titleAction;
    protected int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        context = this;
        screenWidth = DeviceInfoUtils.getScreenWidth(this);
        super.onCreate(savedInstanceState);
        initData();
    }

    protected void initData() {
    }

    /**
     * Finds the title bar that the layout includes.
     */
    protected void getTitleBar() {
        titleBack = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        titleAction = findViewById(R.id.title_action);
    }

    /**
     * The title bar of a screen that back closes and that has no title action.
     */
    protected void initClosingTitleBar(int titleId) {
        getTitleBar();
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(getResources().getString(titleId));
        titleAction.setVisibility(View.GONE);
    }
}
