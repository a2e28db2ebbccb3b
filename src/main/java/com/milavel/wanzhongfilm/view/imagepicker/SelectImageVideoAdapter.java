/*
 * Shows the chosen images and videos. The page fills the list through add and reads it back
 * through getModels. Position decides everything: indices below the model count are items, and the
 * next index is the add cell, which exists only while fewer than MAX_SIZE are chosen. Clicks on
 * the add cell and long presses on items go to the page's Callback, which also supplies the Glide
 * request manager for thumbnails. Drags reorder mModels through onItemMove.
 */
package com.milavel.wanzhongfilm.view.imagepicker;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.milavel.base.view.PicturesPreviewerItemTouchCallback;
import com.milavel.wanzhongfilm.R;
import com.milavel.wanzhongfilm.ui.teambuild.bean.DeleteImageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已选图片/视频的列表: 每项可删除、长按拖动排序, 未满 MAX_SIZE 时最后一格为"添加"。
 * 删除一项已上传到服务器的图片(isUpload 为 false)时发出 DeleteImageEvent。
 */
public class SelectImageVideoAdapter extends RecyclerView.Adapter<SelectImageVideoAdapter.ViewHolder>
        implements PicturesPreviewerItemTouchCallback.ItemTouchHelperAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ADD = 1;

    /**
     * setMAX_SIZE does not notify the adapter, so a new limit shows on the next refresh.
     */
    public int MAX_SIZE = 9;

    private final Callback mCallback;
    private final List<Model> mModels = new ArrayList<>();

    public SelectImageVideoAdapter(Callback callback) {
        mCallback = callback;
    }

    public void setMAX_SIZE(int maxSize) {
        MAX_SIZE = maxSize;
    }

    /**
     * Neither add nor clear notifies the adapter, so the page refreshes it after changing the
     * list.
     */
    public void add(Model model) {
        mModels.add(model);
    }

    public void clear() {
        mModels.clear();
    }

    /**
     * Returns the live list, so changes made through it alter what the adapter shows.
     */
    public List<Model> getModels() {
        return mModels;
    }

    /**
     * 数据项数, 未满时加上"添加"格
     */
    @Override
    public int getItemCount() {
        int size = mModels.size();
        // Example: with MAX_SIZE 9, 4 models give 5 cells, the last being the add cell; 9 models
        // give 9 cells and no add cell.
        return size < MAX_SIZE ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the model count is the add cell.
        return position >= mModels.size() ? TYPE_ADD : TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types use one layout, and binding switches which children are visible.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_image_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.mAdd.setVisibility(View.VISIBLE);
            holder.mImage.setVisibility(View.GONE);
            holder.mVideoFlag.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> mCallback.onLoadMoreClick());
            // Listeners are reset on both paths because a recycled holder can move between item
            // and add cells.
            holder.itemView.setOnLongClickListener(null);
            holder.mDelete.setOnClickListener(null);
            return;
        }
        Model model = mModels.get(position);
        holder.mAdd.setVisibility(View.GONE);
        holder.mImage.setVisibility(View.VISIBLE);
        holder.mDelete.setVisibility(View.VISIBLE);
        // A non-empty videoUrl marks the item as a video.
        holder.mVideoFlag.setVisibility(TextUtils.isEmpty(model.videoUrl) ? View.GONE : View.VISIBLE);
        mCallback.getImgLoader().load(model.path).centerCrop().into(holder.mImage);
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(v -> {
            mCallback.onStartDrag(holder);
            return true;
        });
        // The position is read at click time, because the bound position goes stale after drags
        // and removals. It is -1 for a detached holder, and remove rejects that.
        holder.mDelete.setOnClickListener(v -> remove(holder.getAdapterPosition()));
    }

    private void remove(int position) {
        if (position < 0 || position >= mModels.size()) {
            return;
        }
        Model model = mModels.remove(position);
        // A full refresh, because removing an item can also bring back the add cell at the end.
        notifyDataSetChanged();
        if (!model.isUpload) {
            // 已在服务器上的图片, 交由发布页删除
            EventBus.getDefault().post(new DeleteImageEvent(model.id));
        }
    }

    @Override
    public boolean isItemMovable(int position) {
        // The add cell is never movable, so nothing can be dropped onto it.
        return position >= 0 && position < mModels.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (!isItemMovable(fromPosition) || !isItemMovable(toPosition)) {
            return;
        }
        // A swap, not a remove and insert: moving 0 to 3 in one call exchanges items 0 and 3 and
        // leaves 1 and 2 where they are.
        Collections.swap(mModels, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;
        final View mVideoFlag;
        final View mDelete;
        final View mAdd;

        ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.iv_content);
            mVideoFlag = itemView.findViewById(R.id.tv_video_flag);
            mDelete = itemView.findViewById(R.id.iv_delete);
            mAdd = itemView.findViewById(R.id.tv_add);
        }
    }

    public interface Callback {
        /** 点击"添加"格 */
        void onLoadMoreClick();

        RequestManager getImgLoader();

        /** 长按一项时开始拖动 */
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * 一项图片或视频: path 为显示用的图片(视频为缩略图), videoUrl 为视频地址(图片为空),
     * isUpload 为 true 表示本地选取、尚未上传。
     */
    public static class Model {
        public String id;
        public String path;
        public String videoUrl;
        public String videoSize;
        public boolean isUpload;

        public Model(String id, String path, String videoUrl, String videoSize, boolean isUpload) {
            this.id = id;
            this.path = path;
            this.videoUrl = videoUrl;
            this.videoSize = videoSize;
            this.isUpload = isUpload;
        }

        /** 服务器上已有的一项 */
        public Model(String id, String path, String videoUrl) {
            // An item already on the server has no size and isUpload set to false, so deleting it
            // posts a DeleteImageEvent.
            this(id, path, videoUrl, "", false);
        }
    }
}
