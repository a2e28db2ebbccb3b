/*
 * Shows a grid of picture thumbnails and opens a full-screen gallery when one is tapped. setImage
 * keeps the caller's full array for the gallery and hands a fresh copy to setImage2. setImage2
 * drops entries with empty URLs, inflates one item view per remaining picture, starts its image
 * load through Glide, and shows or hides the layout. onMeasure sizes children as squares: one
 * large square for a single picture, otherwise equal cells derived from the column count. onLayout
 * places them left to right and wraps rows, and onClick maps a cell's filtered index back into the
 * full array.
 */
package com.milavel.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;
import com.milavel.base.R;
import com.milavel.base.bean.ImgBean;
import com.milavel.base.media.ImageGalleryActivity;
import com.milavel.base.utils.CollectionUtil;
import com.milavel.base.utils.GlideUtitls;

import java.util.ArrayList;
import java.util.List;

public class PicturesLayout extends QMUIRoundFrameLayout implements View.OnClickListener {

    /**
     * Length of the array last passed to setImage.
     */
    private int mSum = 0;

    /**
     * 设置最大图片容器个数，未设置列数时作为列数使用
     * @param mMaxShow
     */
    public void setMaxShow(int mMaxShow) {
        // Values below 1 fall back to 3, so 0 gives 3. setImage copies this into mColumn only
        // while mColumn is still 0, so a later call does not change a column count that is already
        // set.
        this.mMaxShow = mMaxShow<1? 3: mMaxShow;
    }

    private int mMaxShow = 3;
    /**
     * Cap on grid cell size in pixels, applied by getMaxChildSize; setMaxPictureSize clamps
     * negative values to 0.
     */
    private int mMaxPictureSize;
    /**
     * Columns per row. It stays 0 until setColumn or the first setImage sets it, and onMeasure
     * divides by it once there are two or more children.
     */
    private int mColumn;
    private float mHorizontalSpacing;
    private float mVerticalSpacing;

    /**
     * Pictures with non-empty URLs in child order, so child i shows mImages[i].
     */
    private ImgBean[] mImages;
    /**
     * Unfiltered array exactly as passed to setImage; the gallery receives all of its URLs.
     */
    private ImgBean[] mSumImages;

    /**
     * When either this or mHeight is nonzero, onMeasure uses them as the exact cell size instead
     * of dividing the width.
     */
    private int mWidth;
    private int mHeight;
    private static final int SINGLE_MAX_W = 120;
    private static final int SINGLE_MIN_W = 34;
    private static final int SINGLE_MAX_H = 180;
    private static final int SINGLE_MIN_H = 34;

    public PicturesLayout(Context context) {
        this(context, null);
    }
    public PicturesLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PicturesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {

        // 4dp converted to pixels and truncated, used for both gaps; for example, density 2.75
        // gives 11 px.
        int p = (int) (getResources().getDisplayMetrics().density * 4);

        setVerticalSpacing(p);
        setHorizontalSpacing(p);
    }

    /**
     * 水平距离
     * @param value
     */
    public void setHorizontalSpacing(float value) {
        this.mHorizontalSpacing = value;
    }

    /**
     * 垂直距离
     * @param value
     */
    public void setVerticalSpacing(float value) {
        this.mVerticalSpacing = value;
    }

    /**
     * 设置图片容器列数，每行显示的图片百分比置最大
     * @param column 列数
     */
    public void setColumn(int column) {
        if (column < 1) {
            column = 1;
        }
        // Clamped to the range 1..20, so 0 becomes 1 and 25 becomes 20.
        mColumn = column>20? 20: column;
    }

    /**
     * 设置单张图片的最大尺寸，0 表示不限制
     * @param size
     */
    public void setMaxPictureSize(int size) {
        mMaxPictureSize = size < 0 ? 0 : size;
    }

    public void setImage(List<ImgBean> images) {
    }

    /**
     * 添加图片 图片地址列表
     * @param images
     */
    public void setImage(ImgBean[] images) {
        // When setColumn was never called, the column count defaults to mMaxShow, which is 3
        // unless set.
        if(mColumn<=0)mColumn = mMaxShow;
        // The unfiltered array is kept for onClick, which needs positions in it even when some
        // URLs are empty.
        this.mSumImages = images;
        this.mSum = images.length;
        // A fresh array is passed down, so the identity check at the top of setImage2 cannot match
        // what it stored earlier, and the views are rebuilt.
        ImgBean[] imgBeans = new ImgBean[images.length];
        int len = images.length;
        for(int i=0;i<len;i++){
            ImgBean b = images[i];
            imgBeans[i] = b;
        }
        setImage2(imgBeans);
    }

    /**
     * 添加图片 图片地址列表
     * @param images
     */
    public void setImage2(ImgBean[] images) {
        // The same array reference as last time means there is nothing to rebuild.
        if (this.mImages == images) {
            return;
        }

        // Old item views are dropped before new ones are inflated, so children line up with
        // mImages.
        removeAllImage();

        //过滤
        if (images != null) {
            // Only entries whose URL is non-empty are kept; a null array skips this step and the
            // layout ends up hidden.
            List<ImgBean> temp = new ArrayList<>();
            for (ImgBean path : images) {
                if (check(path.getPicUrl())) {
                    temp.add(path);
                }
            }
            images = CollectionUtil.toArray(temp, ImgBean.class);
        }

        this.mImages = images;

        if (images != null && images.length > 0) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            RequestManager requestManager = Glide.with(getContext());

            int len = mImages.length;
            for (int i=0;i<len;i++) {
                ImgBean path = mImages[i];
                if (!check(path.getPicUrl())) {
                    continue;
                }
                // Inflated without attaching so the layout params come from this parent; the view
                // is added only after its image load starts.
                View v = inflater.inflate(R.layout.lay_tweet_image_item, this, false);
                TextView tv_count = v.findViewById(R.id.tv_count);
                // The tag stores the child's index, which onClick maps to the gallery start
                // position.
                v.setTag(i);
                v.setOnClickListener(this);
                //加载图片
                String url = path.getPicUrl();
                // URLs that do not start with http are treated as relative and get the upload base
                // prefixed.
                if (!url.startsWith("http"))
                    url = "http://media.example:8080/upload/" + url;
                //如果是gif动态图，特殊处理
                if (path.getPicUrl().toLowerCase().endsWith("gif")) {
                    // The check uses the lowercase ending of the raw URL, so "a.GIF" counts. GIFs
                    // show the gif marker and load through Glide's GIF decoder, caching the
                    // decoded resource on disk.
                    v.findViewById(R.id.iv_is_gif).setVisibility(View.VISIBLE);
                    requestManager.asGif().load(url).apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .fitCenter().centerCrop()).into((ImageView) v.findViewById(R.id.iv_picture));
                } else {
                    // All other pictures go through the shared photo loader.
                    GlideUtitls.INSTANCE.loadPhoto(getContext(), (AppCompatImageView) v.findViewById(R.id.iv_picture), url, true);
                }
                addView(v);
            }

            // A layout that is already visible needs requestLayout to re-measure with the new
            // children; making a hidden layout visible triggers layout on its own.
            if(getVisibility() == VISIBLE) {
                requestLayout();
            } else {
                setVisibility(VISIBLE);
            }
        } else {
            // A null array or one with only empty URLs hides the whole layout.
            setVisibility(GONE);
        }
    }

    /**
     * Clearing mImages as well means a later setImage2 call with the previous array is not
     * skipped.
     */
    public void removeAllImage() {
        removeAllViews();
        mImages = null;
    }

    /**
     * Returns cell size w capped by mMaxPictureSize: a cap of 200 with w 102 gives 102, a cap of
     * 80 gives 80, and a cap of 0 returns w.
     */
    private int getMaxChildSize(int w) {
        int maxPudSize = this.mMaxPictureSize;
        if (maxPudSize == 0) {
            return w;
        }
        return Math.min(maxPudSize, w);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pad_left = getPaddingLeft();
        int pad_top = getPaddingTop();
        int pad_right = getPaddingRight();
        int pad_bottom = getPaddingBottom();

        // Width takes what the parent allows, with the padding as the minimum wanted size; height
        // is summed below from the padding and the rows.
        int width = resolveSize(pad_left + pad_right, widthMeasureSpec);
        int height = pad_top + pad_bottom;

        resolveSize(height, heightMeasureSpec);

        int count = getChildCount();

        // With no children, only the padding height counts.
        if (count == 0) {

        } else if (count == 1) {
            // A single picture is measured as a square of 180dp whatever the width, for example
            // 540 px at density 3.
            if (check(mImages[0].getPicUrl())) {
                int maxWidth = (int) (SINGLE_MAX_H * getResources().getDisplayMetrics().density);
                View v = getChildAt(0);
                if(v!=null) {
                    v.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY));
                    height += maxWidth;
                }
            }
        } else  {

            // Fixed cell size path: every child is measured at exactly mWidth by mHeight.
            if(mWidth!=0 || mHeight!=0) {
                for (int i = 0; i < count; i++) {
                    getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
                }
                // The row count rounds up by adding 0.9 before truncating. For 3 columns, 5
                // pictures give 1.67+0.9, so 2 rows, and 7 give 2.33+0.9, so 3 rows; 6 give 2.9,
                // so 2 rows.
                int row = (int) ((count / (float) mColumn) +.9);
                // Four pictures always take at least two rows, matching the 2x2 break in onLayout;
                // with 4 columns the formula alone would give 1.
                if (count == 4) row = Math.max(row, 2);
                int rowH = (int) (mHeight * row + mVerticalSpacing * (row - 1));
                height += rowH;
            }else {
                float childSpace = mHorizontalSpacing;
                // Equal square cells share the inner width minus the gaps. For example, width 330,
                // no padding, 12 px gaps and 3 columns give (330 - 24) / 3 = 102.
                int w = (int) ((width - pad_right - pad_left - childSpace * (mColumn - 1)) / mColumn);
                w = getMaxChildSize(w);

                for (int i = 0; i < count; i++) {
                    getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY));
                }
                int row = (int) ((count / (float) mColumn) +.9);
                if (count == 4) row = Math.max(row, 2);
                // Height adds the rows of cells plus one vertical gap between each pair of rows,
                // so 2 rows of 102 with a 12 px gap give 216.
                int rowH = (int) (w * row + mVerticalSpacing * (row - 1));
                height += rowH;
            }
        }
        // The final height respects the parent's height spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        float count = getChildCount();

        if (count > 0) {
            int left = getPaddingLeft();
            int top = getPaddingTop();

            // A single child sits at the top-left padding corner at its measured size.
            if (count == 1) {
                View v = getChildAt(0);
                int w = v.getMeasuredWidth();
                int h = v.getMeasuredHeight();
                v.layout(left, top, left + w, top + h);
            } else {

                int width = r - l;

                int pad_right = getPaddingRight();

                int currentTop = top;
                int maxHeight = 0;
                int currentLeft = left;

                for (int i = 0; i < count; i++) {
                    View v = getChildAt(i);

                    // Gone children take no space and do not advance the cursor.
                    if (v.getVisibility() == View.GONE) {
                        continue;
                    }
                    int w = v.getMeasuredWidth();
                    int h = v.getMeasuredHeight();
                    maxHeight = Math.max(h, maxHeight);

                    // A new row starts when the next cell would cross the right padding, or at the
                    // third of four pictures, so four pictures form a 2x2 block even when three
                    // would fit in a row.
                    if (currentLeft + w + pad_right > width || count == 4 && i == 2) {
                        //NEW LINE
                        currentLeft = left;
                        // The new row starts below the tallest child of the previous row plus the
                        // vertical gap.
                        currentTop = (int) (currentTop + maxHeight + mVerticalSpacing);
                        maxHeight = h;
                    }

                    v.layout(currentLeft, currentTop, currentLeft + w, currentTop + h);
                    // The cursor advances past this child and one horizontal gap.
                    currentLeft = (int) (currentLeft + w + mHorizontalSpacing);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Nothing is shown without the full array.
        if (mSumImages == null || mSumImages.length <= 0) {
            return;
        }

        Object obj = v.getTag();

        if (obj != null && obj instanceof Integer) {
            // The tag is an index into the filtered pictures; it is converted to the matching
            // index in the full array, then clamped into range.
            int position = toSumIndex((int) obj);

            if (position < 0) {
                position = 0;
            } else if (position >= mSumImages.length) {
                position = mSumImages.length - 1;
            }

            // No gallery opens for a picture with an empty URL.
            if (!check(mSumImages[position].getPicUrl())) {
                return;
            }

            // The gallery receives every URL from the full array, including empty ones, and starts
            // at the tapped picture.
            int len = mSumImages.length;
            String[] array = new String[len];
            for (int i=0;i<len;i++){
                array[i] = mSumImages[i].getPicUrl();
            }
            if (len <= 0) {
                return;
            }
            ImageGalleryActivity.show(getContext(), array, position);
        }

    }

    /**
     * A path counts as a picture only when it is non-null and non-empty.
     */
    public boolean check(String path) {
        return !TextUtils.isEmpty(path);
    }

    /**
     * Walks the full array, counting non-empty URLs until the count reaches the filtered index;
     * full [a, "", b] with filtered index 1 returns 2. An index past all valid entries comes back
     * unchanged, and onClick clamps it.
     */
    private int toSumIndex(int filtered) {
        int seen = 0;
        for (int i = 0; i < mSumImages.length; i++) {
            if (check(mSumImages[i].getPicUrl())) {
                if (seen == filtered) return i;
                seen++;
            }
        }
        return filtered;
    }
}
