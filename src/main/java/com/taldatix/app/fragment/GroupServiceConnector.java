package com.taldatix.app.fragment;

import com.mogujie.tt.imservice.support.IMServiceConnector;

/**
 * GroupChatTableFragment's connection to the IM service: once connected the fragment gets the
 * service and shows its groups.
 */
public class GroupServiceConnector extends IMServiceConnector {
    private final GroupChatTableFragment fragment;

    public GroupServiceConnector(GroupChatTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIMServiceConnected() {
        fragment.imService = getIMService();
        fragment.refreshGroups();
    }

    @Override
    public void onServiceDisconnected() {
        fragment.imService = null;
    }
}
