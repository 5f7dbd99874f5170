/*
 * Appends plain text labels to a horizontal LinearLayout that scrolls sideways. clear empties the
 * row, and getItemCounts returns how many labels it holds.
 */
package com.taldatix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row of labels.
 */
public class TaldatixHorizontalScrollView extends HorizontalScrollView {
    private final LinearLayout items;

    public TaldatixHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        addView(items);
    }

    public void clear() {
        items.removeAllViews();
    }

    public void addItem(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        // The padding is in raw pixels, so it does not scale with screen density.
        label.setPadding(16, 8, 16, 8);
        items.addView(label);
    }

    public int getItemCounts() {
        return items.getChildCount();
    }
}
