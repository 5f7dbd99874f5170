package com.taldatix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Base of the resume page's section views: one tappable row of text for each entry.
 */
public abstract class NewResumeSectionView<T> extends LinearLayout {

    public NewResumeSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItems(List<T> items) {
        removeAllViews();
        for (int i = 0; items != null && i < items.size(); i++) {
            final T item = items.get(i);
            TextView row = new TextView(getContext());
            row.setText(describe(item));
            row.setPadding(0, 12, 0, 12);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, item);
                }
            });
            addView(row);
        }
    }

    /** A section of one entry; no row for null. */
    public void setItem(T item) {
        setItems(item == null ? null : Collections.singletonList(item));
    }

    /** The row's text. */
    protected abstract String describe(T item);

    protected abstract void onItemClick(View view, T item);

    /** "start - end" of an entry's times. */
    static String period(String start, String end) {
        return start + " - " + end;
    }
}
