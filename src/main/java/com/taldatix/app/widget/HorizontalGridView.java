/*
 * Lays out every view of a ListAdapter in a GridLayout inside a horizontal scroll and tells a
 * listener when the user scrolls to the right end. setAdapter and the data observer both rebuild
 * the grid through fill, and onScrollChanged compares the scroll offset with the grid's width.
 */
package com.taldatix.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling grid of an adapter's views in lineCount lines, filled column by column;
 * scrolled to its right end it tells its listener (which loads the next page).
 */
public class HorizontalGridView extends HorizontalScrollView {

    public interface OnScrollParentRightListener {
        void onScrollParentRight();
    }

    private final GridLayout grid;
    private ListAdapter adapter;
    private OnScrollParentRightListener listener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridLayout(context);
        // Vertical orientation fills each column from top to bottom before starting the next. With
        // 2 rows, items 0 and 1 form column 0 and item 2 starts column 1.
        grid.setOrientation(GridLayout.VERTICAL);
        grid.setRowCount(2);
        addView(grid);
    }

    public void setOnScrollParentRightListener(OnScrollParentRightListener listener) {
        this.listener = listener;
    }

    public void setLineCount(int lineCount) {
        grid.removeAllViews();
        grid.setRowCount(lineCount);
        fill();
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaching from the old adapter stops its later changes from rebuilding this grid.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        // Emptying the grid first stops the views from piling up on repeated fills. Passing no
        // convertView inflates a fresh view for every position.
        grid.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            grid.addView(adapter.getView(i, null, grid));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires only on rightward moves where the visible right edge reaches the grid's end. With
        // a 1000 px grid and a 400 px view, offset 600 gives 600 + 400 = 1000.
        if (listener != null && l > oldl && l + getWidth() >= grid.getWidth()) {
            listener.onScrollParentRight();
        }
    }
}
