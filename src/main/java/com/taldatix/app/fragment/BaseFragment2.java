package com.taldatix.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the screens' fragments: inflates getLayoutId(), hands the views to initViews(View),
 * then loads with initData() and tells onViewsReady(); onShow()/onHide() as it comes to the front
 * (resumes) and leaves it (pauses).
 */
public abstract class BaseFragment2 extends Fragment {
    private View contentView;

    public abstract int getLayoutId();

    public void initViews(View view) {
    }

    public void initData() {
    }

    public void onViewsReady() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /** The view made from getLayoutId(). */
    public View getContentView() {
        return contentView;
    }

    /** Back pressed in the host: true when the fragment handled it. */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        onViewsReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        onShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        onHide();
    }
}
