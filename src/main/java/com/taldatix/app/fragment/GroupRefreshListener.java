package com.taldatix.app.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A pull on the group chat list: shows the groups again.
 */
public class GroupRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final GroupChatTableFragment fragment;

    public GroupRefreshListener(GroupChatTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshGroups();
        fragment.refreshLayout.setRefreshing(false);
    }
}
