/* Stand-in for SmartRefreshLayout 1.x (not served here): the header line, shown by
 * SmartRefreshLayout while a refresh runs. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {
    public static final String REFRESHING = "正在刷新...";

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(REFRESHING);
        setVisibility(GONE);
    }
}
