/*
 * Shows each item's title in a one-line system list row and colours only the row at the selected
 * index differently. The selection starts at 0, so the first row is highlighted until setSelected
 * changes it.
 */
package com.taldatix.app.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldatix.app.Item.SimpleSelectionItem;

import java.util.List;

/**
 * A single-choice list of items; the selected one is shown in the highlight colour.
 */
public class MenuListAdapter extends BaseAdapter {
    private final Context context;
    private final List<SimpleSelectionItem> items;
    private int selected;

    public MenuListAdapter(Context context, List<SimpleSelectionItem> items) {
        this.context = context;
        this.items = items;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        // Nothing is redrawn here. The list repaints the colours on its next getView calls, for
        // example after notifyDataSetChanged.
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of the system one-line layout is a TextView, so the cast holds for both new and
        // recycled rows.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(items.get(position).getTitle());
        view.setTextColor(position == selected ? Color.parseColor("#3388ff") : Color.parseColor("#666666"));
        return view;
    }
}
