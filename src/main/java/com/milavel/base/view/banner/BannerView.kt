/*
 * A ViewPager over a copied list of Banner items. Each page is a new center-cropped ImageView
 * loaded through GlideUtitls, and a tap hands that page's Banner to the callback set by initData.
 */
package com.milavel.base.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.milavel.base.utils.GlideUtitls

/**
 * 轮播图: 左右翻页的图片, 点击时回调被点的 Banner
 */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private val banners = ArrayList<Banner>()
    private var onClick: ((Banner) -> Unit)? = null

    init {
        adapter = object : PagerAdapter() {
            override fun getCount() = banners.size

            override fun isViewFromObject(view: android.view.View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val banner = banners[position]
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                GlideUtitls.loadPhoto(container.context, image, banner.picUrl, banner.isRadius)
                // The callback is read when the page is tapped, so the latest one from initData is
                // used.
                image.setOnClickListener { onClick?.invoke(banner) }
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as android.view.View)
            }

            // POSITION_NONE makes every page be rebuilt on notifyDataSetChanged, so a new list
            // replaces pages already shown.
            override fun getItemPosition(obj: Any) = POSITION_NONE
        }
    }

    fun initData(list: List<Banner>, onClick: (Banner) -> Unit) {
        this.onClick = onClick
        // The items are copied, so later edits to the caller's list don't show; an empty list
        // gives no pages.
        banners.clear()
        banners.addAll(list)
        adapter?.notifyDataSetChanged()
    }
}
