/*
 * Adapter that shows an optional header row, the data rows in mItems and an optional footer row
 * with a loading state. The mode fixed at construction decides which extra rows may exist, and the
 * header also needs a callback that creates and binds it. Every position the RecyclerView sees is
 * shifted by headerCount, so the mutators translate between list indexes and adapter positions
 * before notifying. setState stores the footer state, and FooterViewHolder turns it into a spinner
 * and a message.
 */
package com.milavel.base.basic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.milavel.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器: 数据项, 可选的头部(由 OnLoadingHeaderCallBack 提供)和显示加载状态的底部。
 * 位置均为适配器中的位置(有头部时数据从 1 开始)。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** mode: 无头无尾, 只有头部, 只有底部, 头部和底部 */
    public static final int NEITHER = 0;
    public static final int ONLY_HEADER = 1;
    public static final int ONLY_FOOTER = 2;
    public static final int BOTH_HEADER_FOOTER = 3;

    /** 底部状态 */
    public static final int STATE_NO_MORE = 1;
    public static final int STATE_LOAD_MORE = 2;
    public static final int STATE_INVALID_NETWORK = 3;
    public static final int STATE_HIDE = 5;
    public static final int STATE_REFRESHING = 6;
    public static final int STATE_LOAD_ERROR = 7;
    public static final int STATE_LOADING = 8;

    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_HEADER = -1;
    public static final int VIEW_TYPE_FOOTER = -2;

    protected final Context mContext;
    protected final List<T> mItems = new ArrayList<>();
    /**
     * One of NEITHER, ONLY_HEADER, ONLY_FOOTER or BOTH_HEADER_FOOTER; any other value gives
     * neither row.
     */
    private final int mMode;
    /**
     * Starts hidden, so the footer is counted as a row but drawn as GONE until setState changes
     * it.
     */
    private int mState = STATE_HIDE;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnLoadingHeaderCallBack mHeaderCallBack;

    public BaseRecyclerAdapter(Context context, int mode) {
        mContext = context;
        mMode = mode;
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type);

    protected abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    private boolean hasHeader() {
        // A header mode without a callback behaves as if there were no header, so the data starts
        // at position 0.
        return (mMode == ONLY_HEADER || mMode == BOTH_HEADER_FOOTER) && mHeaderCallBack != null;
    }

    private boolean hasFooter() {
        return mMode == ONLY_FOOTER || mMode == BOTH_HEADER_FOOTER;
    }

    private int headerCount() {
        return hasHeader() ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        // The footer is always the last position; with a header and 10 items it sits at 11.
        if (hasFooter() && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // Header and footer get full-span layout params so that under a staggered grid they
            // stretch across every column.
            return fullSpan(mHeaderCallBack.onCreateHeaderHolder(parent));
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            return fullSpan(new FooterViewHolder(parent.getContext()));
        }
        final RecyclerView.ViewHolder holder = onCreateDefaultViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so it stays correct
                // after rows are inserted or removed. NO_POSITION, for example for a row already
                // removed, is ignored. The position passed on includes the header offset.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(position, holder.getItemId());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemLongClickListener == null || position == RecyclerView.NO_POSITION) {
                    // Returning false leaves the long press unconsumed when nothing handles it.
                    return false;
                }
                mOnItemLongClickListener.onLongClick(position, holder.getItemId());
                return true;
            }
        });
        return holder;
    }

    private RecyclerView.ViewHolder fullSpan(RecyclerView.ViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setFullSpan(true);
        holder.itemView.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_HEADER) {
            mHeaderCallBack.onBindHeaderHolder(holder, position);
        } else if (type == VIEW_TYPE_FOOTER) {
            ((FooterViewHolder) holder).bind(mState);
        } else {
            // With a header, adapter position 3 reads mItems[2].
            onBindDefaultViewHolder(holder, mItems.get(position - headerCount()), position);
        }
    }

    @Override
    public int getItemCount() {
        // Data count plus one for each extra row; a header, a footer and 10 items give 12.
        return mItems.size() + headerCount() + (hasFooter() ? 1 : 0);
    }

    /** 数据项的个数 */
    public int getCount() {
        return mItems.size();
    }

    public List<T> getItems() {
        return mItems;
    }

    /** 适配器位置上的数据, 头部和底部为 null */
    public T getItem(int position) {
        int index = position - headerCount();
        // Header and footer positions, and any out-of-range position, fall outside the list and
        // give null.
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    public void addAll(List<T> items) {
        if (items != null && !items.isEmpty()) {
            // New rows go after the existing data and before the footer. With a header and 5
            // items, adding 3 inserts at positions 6 to 8. A null or empty list changes nothing.
            int start = mItems.size() + headerCount();
            mItems.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void addItem(T item) {
        if (item != null) {
            mItems.add(item);
            notifyItemInserted(mItems.size() - 1 + headerCount());
        }
    }

    /**
     * Here position is an index into mItems, not an adapter position; the header offset is added
     * only for the notification.
     */
    public void addItem(int position, T item) {
        if (item != null) {
            mItems.add(position, item);
            notifyItemInserted(position + headerCount());
        }
    }

    /**
     * Unlike addItem(int, T), position here is an adapter position. Header, footer and
     * out-of-range positions are ignored.
     */
    public void replaceItem(int position, T item) {
        int index = position - headerCount();
        if (index >= 0 && index < mItems.size()) {
            mItems.set(index, item);
            notifyItemChanged(position);
        }
    }

    public void removeItem(T item) {
        // indexOf matches with equals, and only the first equal item is removed.
        int index = mItems.indexOf(item);
        if (index >= 0) {
            mItems.remove(index);
            notifyItemRemoved(index + headerCount());
        }
    }

    public void clear() {
        mItems.clear();
        // The footer is reset to hidden without its own notification, because notifyDataSetChanged
        // redraws every row.
        setState(STATE_HIDE, false);
        notifyDataSetChanged();
    }

    /** 替换全部数据 */
    public void resetItem(List<T> items) {
        // Unlike clear, this leaves the footer state as it was.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** 设置底部状态 */
    public void setState(int state, boolean notify) {
        mState = state;
        // Without a footer the state is only stored; with one, only the last row is redrawn.
        if (notify && hasFooter()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public int getState() {
        return mState;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnLoadingHeaderCallBack(OnLoadingHeaderCallBack callBack) {
        mHeaderCallBack = callBack;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, long itemId);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position, long itemId);
    }

    public interface OnLoadingHeaderCallBack {
        RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent);

        void onBindHeaderHolder(RecyclerView.ViewHolder holder, int position);
    }

    /** 底部: 进度圈和状态文字 */
    static final class FooterViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;
        private final TextView textView;

        FooterViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setGravity(Gravity.CENTER);
            // 12 dp converted to pixels by screen density; the spinner is twice that, 24 dp
            // square.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(new LinearLayout.LayoutParams(padding * 2, padding * 2));
            textView = new TextView(context);
            textView.setPadding(padding, 0, 0, 0);
            layout.addView(progressBar);
            layout.addView(textView);
        }

        void bind(int state) {
            // The row still counts in the adapter when hidden; GONE only keeps it from taking
            // space.
            itemView.setVisibility(state == STATE_HIDE ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(state == STATE_LOADING || state == STATE_LOAD_MORE || state == STATE_REFRESHING
                    ? View.VISIBLE : View.GONE);
            switch (state) {
                case STATE_NO_MORE:
                    textView.setText(R.string.state_not_more);
                    break;
                case STATE_INVALID_NETWORK:
                    textView.setText(R.string.state_network_error);
                    break;
                case STATE_LOAD_ERROR:
                    textView.setText(R.string.state_load_error);
                    break;
                case STATE_REFRESHING:
                    textView.setText(R.string.state_refreshing);
                    break;
                // LOADING, LOAD_MORE and HIDE all show the loading text.
                default:
                    textView.setText(R.string.state_loading);
                    break;
            }
        }
    }
}
