/*
 * Read-only tips screen that sets its title, hides the title action button, and closes itself from
 * either the back arrow or the OK button.
 */
package com.allenex.videodownloader.activity;

import android.view.View;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;

public class UserTipsActivity extends DefaultBaseActivity {

    /**
     * 初始化操作
     */
    @Override
    protected void initialize() {
        setContentView(R.layout.activity_user_tips);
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
        titleText.setText(getResources().getString(R.string.user_tips));
        titleAction.setVisibility(View.GONE);


        // The OK button behaves exactly like the back arrow: finish() closes the screen and
        // returns to the previous one without setting a result.
        findViewById(R.id.btn_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
