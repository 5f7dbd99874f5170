/*
 * Lays out header views, then mDatas, then footer views in one RecyclerView, and encodes each
 * position as a view type. A header's type is its index plus 100000 and a footer's is its index
 * plus 200000. A data row's type is the index of the first delegate in mDelegates that accepts it,
 * so earlier delegates win. onCreateViewHolder decodes the type to reuse that header or footer
 * View, or to inflate the delegate's layout. onBindViewHolder hands data rows to the same
 * delegate.
 */
package com.taldatix.app.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型列表适配器：数据行交给匹配的ItemViewDelegate，头部和底部View排在数据前后，
 * 点击回调的position是数据下标
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Each header or footer thus has a type of its own, so its holder always wraps that exact
     * View.
     */
    private static final int HEADER_TYPE = 100000;
    private static final int FOOTER_TYPE = 200000;

    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);

        boolean onItemLongClick(View view, ViewHolder holder, int position);
    }

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void addFootView(View view) {
        mFootViews.add(view);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mDatas.size() + mFootViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers and 5 data rows: positions 0–1 give types 100000–100001,
        // positions 2–6 are data indices 0–4, and position 7 is footer 0 with type 200000.
        int dataPosition = position - mHeaderViews.size();
        if (position < mHeaderViews.size()) {
            return HEADER_TYPE + position;
        }
        if (dataPosition >= mDatas.size()) {
            return FOOTER_TYPE + dataPosition - mDatas.size();
        }
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(mDatas.get(dataPosition), dataPosition)) {
                return i;
            }
        }
        // A data row that no delegate accepts throws, as there is no layout for it.
        throw new IllegalArgumentException("no ItemViewDelegate for position " + dataPosition);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer types are tested first because they are also at least HEADER_TYPE.
        if (viewType >= FOOTER_TYPE) {
            return new ViewHolder(mFootViews.get(viewType - FOOTER_TYPE));
        }
        if (viewType >= HEADER_TYPE) {
            return new ViewHolder(mHeaderViews.get(viewType - HEADER_TYPE));
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mDelegates.get(viewType).getItemViewLayoutId(), parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The data index is computed at tap time from the holder's current position, so it stays
        // right after inserts. Taps at NO_POSITION (-1) and on headers or footers are dropped.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition() - mHeaderViews.size();
            if (mOnItemClickListener != null && position >= 0 && position < mDatas.size()) {
                mOnItemClickListener.onItemClick(v, holder, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition() - mHeaderViews.size();
            return mOnItemClickListener != null && position >= 0 && position < mDatas.size()
                    && mOnItemClickListener.onItemLongClick(v, holder, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        // Header and footer holders just wrap their View, so there is nothing to bind; this test
        // covers both.
        if (viewType >= HEADER_TYPE) {
            return;
        }
        int dataPosition = position - mHeaderViews.size();
        // A delegate also receives the previous data item (null for the first row) and the data
        // count.
        T lastT = dataPosition > 0 ? mDatas.get(dataPosition - 1) : null;
        mDelegates.get(viewType).convert(holder, mDatas.get(dataPosition), lastT, dataPosition, mDatas.size());
    }
}
