package com.taldatix.app.fragment;

import com.mogujie.tt.imservice.support.a;

/**
 * GroupChatTableFragment's connection to the IM service: once connected the fragment gets the
 * service and shows its groups.
 */
public class GroupServiceConnector extends a {
    private final GroupChatTableFragment fragment;

    public GroupServiceConnector(GroupChatTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.imService = c();
        fragment.refreshGroups();
    }

    @Override
    public void b() {
        fragment.imService = null;
    }
}
