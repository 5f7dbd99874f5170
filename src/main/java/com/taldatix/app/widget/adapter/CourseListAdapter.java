/*
 * Backs an expandable list with chapters of CourseItem, where each varargs list becomes one group
 * and each of its items a child. Group rows show a chapter number, and child rows show the item's
 * own binding plus a lesson number. Both numbers count from 1 by position.
 */
package com.taldatix.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.taldatix.app.Item.CourseItem;
import com.taldatix.app.R;

import java.util.Arrays;
import java.util.List;

/**
 * A course's lessons by chapter: each list given is a chapter ("第n章"), its lessons numbered
 * within it ("第n节").
 */
public class CourseListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<List<CourseItem>> chapters;

    @SafeVarargs
    public CourseListAdapter(Context context, List<CourseItem>... chapters) {
        this.context = context;
        // Arrays.asList wraps the varargs array as a fixed-size list, so chapters cannot be added
        // or removed later.
        this.chapters = Arrays.asList(chapters);
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return chapters.get(groupPosition).size();
    }

    /** The chapter's lessons; null for no such chapter. */
    @Override
    public List<CourseItem> getGroup(int groupPosition) {
        return groupPosition < chapters.size() ? chapters.get(groupPosition) : null;
    }

    @Override
    public CourseItem getChild(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the position within the chapter alone, so the first lesson of every
        // chapter has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row keeps its layout and only its title is reset. The title uses
        // groupPosition + 1, so group 0 reads as chapter 1.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_chapter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title_view_id)).setText(context.getString(R.string.course_chapter, groupPosition + 1));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CourseItem item = getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(item.getLayoutId(), parent, false);
        }
        // bindView runs first, so the lesson number written next replaces anything it put in the
        // time view. childPosition 0 shows lesson 1.
        item.bindView(convertView);
        ((TextView) convertView.findViewById(R.id.time_view_id)).setText(context.getString(R.string.course_lesson, childPosition + 1));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on lessons reach the list's child click listener.
        return true;
    }
}
