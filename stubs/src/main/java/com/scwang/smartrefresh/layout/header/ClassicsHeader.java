/* Stand-in for SmartRefreshLayout 1.x (not served here): the header line showing the state. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {
    public static final String REFRESHING = "正在刷新...";
    public static final String FINISH = "刷新完成";
    public static final String FAILED = "刷新失败";

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(FINISH);
    }
}
