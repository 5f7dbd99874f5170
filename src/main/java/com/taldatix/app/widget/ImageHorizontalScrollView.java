/*
 * Puts a new view for each adapter position into a horizontal LinearLayout inside the scroll view
 * and reports taps with that view and its position. The row is built once per setAdapter call, so
 * later adapter changes appear only after calling it again.
 */
package com.taldatix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of its adapter's views that scrolls sideways; a tap on one tells its position.
 */
public class ImageHorizontalScrollView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final LinearLayout container;
    private OnItemClickListener listener;

    public ImageHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        addView(container);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setAdapter(BaseAdapter adapter) {
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each click listener captures its own position. The listener field is read at tap
            // time, so it may be set after setAdapter.
            final int position = i;
            View view = adapter.getView(i, null, container);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(v, position);
                }
            });
            container.addView(view);
        }
    }
}
