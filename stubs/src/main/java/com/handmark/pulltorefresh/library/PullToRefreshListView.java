/*
 * Stand-in for PullToRefresh's list (the library is not served here): a list that is its own
 * refreshable view; pulling it down by a third of its height while it shows its top calls the
 * refresh listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshListView view);
    }

    private OnRefreshListener listener;
    private float downY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView getRefreshableView() {
        return this;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
        if (ev.getAction() == MotionEvent.ACTION_UP && atTop && ev.getY() - downY > getHeight() / 3f && listener != null) {
            listener.onRefresh(this);
        }
        return super.onTouchEvent(ev);
    }
}
