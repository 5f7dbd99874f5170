package com.taldatix.app.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Footers of RecyclerViews whose adapter is a WrapperAdapter.
 */
public class RecyclerViewUtils {
    public static void addFooter(RecyclerView recyclerView, View footerView) {
        ((WrapperAdapter) recyclerView.getAdapter()).setFooterView(footerView);
    }
}
