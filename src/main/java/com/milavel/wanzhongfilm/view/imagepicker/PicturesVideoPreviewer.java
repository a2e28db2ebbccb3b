/*
 * Shows picked images and videos in a three-column grid that can be reordered by dragging, and
 * opens a picker to add more. init connects a SelectImageVideoAdapter, whose callbacks for
 * add-more clicks, drag starts and image loading point back to this view, and an ItemTouchHelper
 * for reordering. A click on add-more opens the picker, sized to the remaining room and limited by
 * the select type. Its result goes through set, which turns each item into an adapter model and
 * publishes the picked batch. setDefault fills the grid from existing Image records, and getPaths
 * returns the adapter's models.
 */
package com.milavel.wanzhongfilm.view.imagepicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.milavel.base.utils.ThumnailUtil;
import com.milavel.base.view.PicturesPreviewerItemTouchCallback;
import com.milavel.wanzhongfilm.ui.equipment.bean.Image;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.builder.MultiPickerBuilder;

import java.util.List;

import timber.log.Timber;

/**
 * 图片选择器
 */
public class PicturesVideoPreviewer extends RecyclerView implements SelectImageVideoAdapter.Callback {

    private SelectImageVideoAdapter mImageAdapter;
    private RequestManager mCurImageLoader;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Holds only the batch from the latest pick, not the whole grid.
     */
    private MutableLiveData<List<ImageItem>> mCountLiveData = new MutableLiveData<>();
    private Boolean mSingleChoice = false;//是否单选

    /**
     * 枚举 选择视频、图片,或者全部
     */
    public enum SelectType {
        ALL,
        VIDEO,
        PICTURE
    }

    /**
     * 选择类型
     */
    private SelectType mType = SelectType.ALL;

    /**
     * Read back only by getMaxSelectCount; the picker limit comes from the adapter's MAX_SIZE,
     * which setMaxSelectCount also updates.
     */
    private int mMaxCount = 9;

    public PicturesVideoPreviewer(Context context) {
        super(context);
        init();
    }

    public PicturesVideoPreviewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PicturesVideoPreviewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LiveData<List<ImageItem>> getCountLiveData() {
        return mCountLiveData;
    }

    /**
     * 选择 类型
     *
     * @param type
     */
    public void setSelectType(SelectType type) {
        mType = type;
    }

    public SelectType getSelectType() {
        return mType;
    }


    /**
     * 是否单选
     *
     * @param singleChoice
     */
    public void setSingleChoice(boolean singleChoice) {
        this.mSingleChoice = singleChoice;
    }

    private void init() {
        mImageAdapter = new SelectImageVideoAdapter(this);
        // The adapter is created first because the touch callback below is built around it.
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        setAdapter(mImageAdapter);
        //不允许overScroll滑动效果
        setOverScrollMode(OVER_SCROLL_NEVER);

        PicturesPreviewerItemTouchCallback itemTouchCallback = new PicturesPreviewerItemTouchCallback(mImageAdapter);
        mItemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        //将itemTouchHelper绑定到recycleView
        mItemTouchHelper.attachToRecyclerView(this);


    }

    /**
     * 添加选择结果
     *
     * @param items
     */
    private void set(List<ImageItem> items) {
        // Appends to what the grid already holds; nothing is cleared here.
        for (ImageItem item : items) {
            //如果是视频 取其缩略图
            String path = item.path;
            // A video's thumbnail is looked up by its media id; if no path comes back, the item's
            // own path is shown instead.
            if (item.isVideo()) {
                //获取视频缩略图
                path = ThumnailUtil.getThumbnailPathForLocalFile(getContext(), item.id);
            }

            if (TextUtils.isEmpty(path)) {
                path = item.path;
            }
            Timber.e("id  " + item.id + "---" + path + "--" + item.isVideo());

            // The second argument is the path that is shown; the third is the video's own path for
            // videos and an empty string for pictures.
            SelectImageVideoAdapter.Model model = new SelectImageVideoAdapter.Model
                    (Long.toString(item.id), path, item.isVideo() ? item.getPath() : "", item.durationFormat, true);
            mImageAdapter.add(model);
        }
        // LiveData.setValue must run on the main thread, so the pick result is expected to arrive
        // there.
        mCountLiveData.setValue(items);
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * 设置默认值
     *
     * @param images
     */
    public void setDefault(List<Image> images) {
        // Replaces rather than appends: existing models are cleared before the Image list is
        // copied in.
        mImageAdapter.clear();
        for (Image image : images) {
            mImageAdapter.add(new SelectImageVideoAdapter.Model(image.getId(), image.getImgUrl(), image.getVideoUrl()));
        }
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * 设置最多图片数
     *
     * @param maxCount
     */
    public void setMaxSelectCount(int maxCount) {
        this.mMaxCount = maxCount;
        //判断此时mImageAdapter是否已经实例化过
        if (mImageAdapter != null) {
            // Forwards the limit, since the picker's remaining count is read from the adapter's
            // MAX_SIZE.
            mImageAdapter.setMAX_SIZE(maxCount);
        }
    }

    public int getMaxSelectCount() {
        return mMaxCount;
    }

    @Override
    public void onLoadMoreClick() {
        selectVideo();
    }

    /**
     * 打开图片/视频选择器
     */
    private void selectVideo() {
        //剩余可选数量
        int maxCount = mImageAdapter.MAX_SIZE - mImageAdapter.getItemCount() + 1;
        // maxCount is the adapter's MAX_SIZE minus its item count plus one; with MAX_SIZE 9 and 4
        // items, the picker allows 6.
        MultiPickerBuilder builder = ImagePicker.withMulti(new WeChatPresenter(mType))//指定presenter
                .setMaxCount(maxCount)//指定选择的最大数
                .setColumnCount(3);
        // PICTURE limits the picker to images and VIDEO to videos; ALL allows both.
        if (mType == SelectType.PICTURE) {
            builder.mimeTypes(MimeType.ofImage());
        } else if (mType == SelectType.VIDEO) {
            builder.mimeTypes(MimeType.ofVideo());
        } else {
            builder.mimeTypes(MimeType.ofAll());
        }

        // GIFs are excluded for every type, and videos must last from 1000 ms to 1,200,000 ms,
        // that is one second to twenty minutes. getContext is cast for pick, so the view must sit
        // in an AppCompatActivity.
        builder.filterMimeTypes(MimeType.GIF)//过滤GIF
                .showCamera(true)//开启实时拍摄
                .setPreview(true)//预览
                .setPreviewVideo(false)//预览视频
                .setVideoSinglePick(true)//视频单选
                .setSinglePickImageOrVideoType(mSingleChoice)//设置单选类型，是否可以同时选择图片和视频
                .setSinglePickWithAutoComplete(false)//单选时点击后不自动完成选择
                .setOriginal(true)//原图选项
                .setDefaultOriginal(false)//设置默认原图
                .setSelectMode(1)
                .setMaxVideoDuration(1200000L/*视频最大选择时长  单位：毫秒*/)
                .setMinVideoDuration(1000L/*视频最小选择时长  单位：毫秒*/)
                .pick((AppCompatActivity) getContext(), items -> set(items));
    }

    @Override
    public RequestManager getImgLoader() {
        // Created from the view's context on first use, then reused for every adapter request.
        if (mCurImageLoader == null) {
            mCurImageLoader = Glide.with(getContext());
        }
        return mCurImageLoader;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter calls this to begin a drag, and the ItemTouchHelper turns that drag into a
        // reorder through the touch callback.
        mItemTouchHelper.startDrag(viewHolder);
    }


    /**
     * 获取添加的图片路径
     *
     * @return
     */
    public List<SelectImageVideoAdapter.Model> getPaths() {
        // Returns the adapter's models, both those from setDefault and those added by set.
        return mImageAdapter.getModels();
    }
}
