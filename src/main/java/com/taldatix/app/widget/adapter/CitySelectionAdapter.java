/*
 * Inflates each item's own layout, asks the listener to update the item's check state, then lets
 * the item bind itself to the view. The list is the caller's own object, so setItems stores it
 * without a change notice and getItems hands it back.
 */
package com.taldatix.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldatix.app.Item.SimpleSelectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of selectable items; the listener sets each item's check state before it is bound.
 */
public class CitySelectionAdapter extends BaseAdapter {

    public interface CitySelectListener {
        boolean updateChecked(SimpleSelectionItem item);
    }

    private final Context context;
    private List<SimpleSelectionItem> items = new ArrayList<>();
    private CitySelectListener listener;

    public CitySelectionAdapter(Context context) {
        this.context = context;
    }

    public void setSelectListener(CitySelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<SimpleSelectionItem> items) {
        // The grid shows the new list only after notifyDataSetChanged or a fresh setAdapter.
        this.items = items;
    }

    public List<SimpleSelectionItem> getItems() {
        return items;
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
        SimpleSelectionItem item = items.get(position);
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(item.getLayoutId(), parent, false);
        // The listener runs before bindView, so the check state it sets is the one drawn. Its
        // boolean result is not used.
        if (listener != null) listener.updateChecked(item);
        item.bindView(view);
        return view;
    }
}
