package com.allenex.videodownloader.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: onCreate runs initialize() (which sets the layout), then initView().
 */
public abstract class DefaultBaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        initView();
    }

    protected abstract void initialize();

    protected abstract void initView();
}
