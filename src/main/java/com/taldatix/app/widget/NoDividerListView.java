/*
 * A ListView whose constructor clears the divider, so rows sit with no separator line.
 */
package com.taldatix.app.widget;

import android.content.Context;
import android.widget.ListView;

public class NoDividerListView extends ListView {
    public NoDividerListView(Context context) {
        super(context);
        setDivider(null);
    }
}
