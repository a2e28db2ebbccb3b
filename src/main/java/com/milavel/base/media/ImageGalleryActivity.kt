/*
 * Full-screen image viewer. show packs a list of image addresses and a start index into an Intent.
 * onCreate builds a black ViewPager whose pages are ImageViews loaded through GlideUtitls, and
 * tapping any page closes the screen.
 */
package com.milavel.base.media

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.milavel.base.utils.GlideUtitls

/**
 * 大图浏览: 左右翻页, 点击图片关闭
 */
class ImageGalleryActivity : AppCompatActivity() {

    companion object {
        private const val KEY_IMAGES = "images"
        private const val KEY_POSITION = "position"

        @JvmStatic
        fun show(context: Context, url: String) {
            // A single address becomes a one-page gallery opened at index 0.
            show(context, arrayOf(url), 0)
        }

        @JvmStatic
        fun show(context: Context, urls: Array<String>, position: Int) {
            val intent = Intent(context, ImageGalleryActivity::class.java)
            intent.putExtra(KEY_IMAGES, urls)
            intent.putExtra(KEY_POSITION, position)
            // An activity started from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, because there is no task to join.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the pager has no pages.
        val images = intent.getStringArrayExtra(KEY_IMAGES) ?: emptyArray()
        val pager = ViewPager(this)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            override fun isViewFromObject(view: android.view.View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                GlideUtitls.loadPhoto(container.context, image, images[position], false)
                image.setOnClickListener { finish() }
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as android.view.View)
            }
        }
        setContentView(pager)
        // The start page is set after the adapter, so the pager already has pages to move to.
        pager.currentItem = intent.getIntExtra(KEY_POSITION, 0)
    }
}
