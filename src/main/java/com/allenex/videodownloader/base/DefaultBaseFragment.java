/*
 * Builds a fragment's view from subclass hooks in a fixed order inside onCreateView: initialize()
 * must call initLayout() so that layout exists, initView() then finds child views through
 * findView(), and the view returned is that layout.
 */
package com.allenex.videodownloader.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allenex.videodownloader.R;

/**
 * onCreateView runs initialize() (which calls initLayout), initView() and initData(); the base
 * initData() calls fetchData() once the views exist.
 */
public abstract class DefaultBaseFragment extends Fragment {
    protected Activity activity;
    protected Context context;
    protected View titleBack;
    protected TextView titleText;
    protected View titleAction;
    /**
     * inflater and container are kept only so initLayout() can inflate against the container given
     * to onCreateView.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    private View layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        context = activity;
        this.inflater = inflater;
        this.container = container;
        initialize();
        initView();
        initData();
        // Without an initLayout() call this returns null, and the fragment has no view.
        return layout;
    }

    protected void initLayout(int layoutId) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        layout = inflater.inflate(layoutId, container, false);
    }

    protected View findView(int id) {
        return layout.findViewById(id);
    }

    protected abstract void initialize();

    protected abstract void initView();

    /**
     * A subclass that overrides this skips fetchData() unless it calls super.
     */
    protected void initData() {
        fetchData();
    }

    public void fetchData() {
    }

    /**
     * Finds the title bar in the fragment's own layout, where it has one.
     */
    protected void getImgTitleBar() {
        titleBack = findView(R.id.title_back);
        titleText = (TextView) findView(R.id.title_text);
        titleAction = findView(R.id.title_action);
    }
}
