package com.taldatix.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the screens' fragments: inflates getLayoutId(), hands the views to initViews(View),
 * then loads with initData().
 */
public abstract class BaseFragment2 extends Fragment {

    public abstract int getLayoutId();

    public void initViews(View view) {
    }

    public void initData() {
    }

    /** Back pressed in the host: true when the fragment handled it. */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }
}
