/*
 * One section for vlayout's DelegateAdapter: it holds a list of items, gives vlayout the
 * LayoutHelper passed at construction, and leaves creating and binding each row to subclasses.
 * Positions are plain indexes into mItems with no header or footer offset. The add methods notify
 * only the inserted range, and clear redraws the whole section.
 */
package com.milavel.base.basic;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * vlayout 的分段适配器: 一段数据和它的 LayoutHelper。
 */
public abstract class BaseVLayoutRecyclerAdapter<T> extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    protected final Context mContext;
    protected final List<T> mItems = new ArrayList<>();
    private final LayoutHelper mHelper;
    /** 状态, 底部适配器按它显示 */
    protected int mState;

    public BaseVLayoutRecyclerAdapter(Context context, LayoutHelper helper, int mode) {
        mContext = context;
        mHelper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The same LayoutHelper object is returned on every call, so the section keeps one layout.
        return mHelper;
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type);

    protected abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindDefaultViewHolder(holder, mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public List<T> getItems() {
        return mItems;
    }

    public void addAll(List<T> items) {
        if (items != null && !items.isEmpty()) {
            // New rows start right after the old ones; a null or empty list changes nothing.
            int start = mItems.size();
            mItems.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void addItem(T item) {
        // Null items are ignored.
        if (item != null) {
            mItems.add(item);
            notifyItemInserted(mItems.size() - 1);
        }
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }
}
