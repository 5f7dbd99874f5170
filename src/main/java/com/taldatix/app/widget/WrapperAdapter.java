/*
 * Reports the wrapped adapter's rows plus one extra last position when a footer is both enabled
 * and set. View types and binding pass through to the wrapped adapter except at that position,
 * which gets a holder around footerView.
 */
package com.taldatix.app.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a RecyclerView adapter's rows and, when enabled, a footer row after them (the view
 * RecyclerViewUtils.addFooter gives it).
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The wrapped adapter's own view types must differ from this value, or onCreateViewHolder
     * returns a footer holder for them.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private final RecyclerView.Adapter adapter;
    private View footerView;
    private boolean footerEnabled;

    public WrapperAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Only onChanged is overridden, so only whole-set changes of the wrapped adapter trigger a
        // refresh here.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
        notifyDataSetChanged();
    }

    void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return footerEnabled && footerView != null;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 wrapped rows and a footer, the count is 6 and position 5 is the footer.
        return hasFooter() && position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped for the footer, because the wrapped adapter has no row at that
        // position.
        if (getItemViewType(position) != TYPE_FOOTER) {
            adapter.onBindViewHolder(holder, position);
        }
    }
}
