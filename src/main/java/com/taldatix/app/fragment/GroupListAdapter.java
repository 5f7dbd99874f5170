/*
 * Feeds GroupChatTableFragment's list view one row per GroupEntity. It inflates a row layout only
 * when no recycled view is offered, and leaves all filling to the fragment's bindGroupView.
 */
package com.taldatix.app.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mogujie.tt.DB.entity.GroupEntity;
import com.taldatix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chat list's rows: each group as GroupChatTableFragment binds it.
 */
public class GroupListAdapter extends BaseAdapter {
    private final GroupChatTableFragment fragment;
    /**
     * Public, so the fragment can read or replace the list directly; getCount and getItem read
     * whatever list is held at call time.
     */
    public List<GroupEntity> groups;

    public GroupListAdapter(GroupChatTableFragment fragment, List<GroupEntity> groups) {
        this.fragment = fragment;
        this.groups = groups;
    }

    /** Empties the list (the user logged out). */
    public void clearGroups() {
        groups = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public GroupEntity getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id does not follow its group when the order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item_layout, parent, false);
        }
        // Recycled rows still hold the previous group's contents, so the binder must set every
        // part of the row.
        fragment.bindGroupView(convertView, getItem(position));
        return convertView;
    }
}
