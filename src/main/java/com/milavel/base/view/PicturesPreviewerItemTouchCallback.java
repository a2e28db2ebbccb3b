/*
 * Lets a RecyclerView reorder items by dragging in any direction while some positions stay fixed.
 * The adapter decides which positions can move. ItemTouchHelper asks this callback for the allowed
 * movements and drop targets, and each step over an allowed target is passed to the adapter's
 * onItemMove. Swiping is turned off.
 */
package com.milavel.base.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 拖动排序: 拖动一项到另一项的位置时让适配器交换它们。拖动由 ItemTouchHelper.startDrag 开始。
 */
public class PicturesPreviewerItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * 可拖动排序的适配器
     */
    public interface ItemTouchHelperAdapter {
        /** 该位置的项能否拖动或被替换(如"添加"格不能) */
        boolean isItemMovable(int position);

        /** 把 fromPosition 的项移到 toPosition */
        void onItemMove(int fromPosition, int toPosition);
    }

    private final ItemTouchHelperAdapter mAdapter;

    public PicturesPreviewerItemTouchCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Fixed items get no flags, so a drag started on them does nothing.
        if (!mAdapter.isItemMovable(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current,
                               @NonNull RecyclerView.ViewHolder target) {
        // A dragged item can't be dropped over a fixed one, so fixed items keep their place.
        return mAdapter.isItemMovable(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true reports the move as done, so the adapter's onItemMove must already have
        // updated its data and notified the view.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // 不支持滑动删除
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 长按由适配器处理, 它调用 Callback.onStartDrag
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
