/*
 * Loads images into an ImageView through GlideApp, showing the window_background color while
 * loading and on error. String urls are first passed through StringUtils.getPhoto. Every loader
 * center-crops, and the first three call transform with CenterCrop and RoundedCorners(16) when
 * isRadius is true.
 */
package com.milavel.base.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.milavel.base.R

/**
 * <pre>
 *     desc  : Glide 加载
 * </pre>
 */
object GlideUtitls {

    /**
     * Same as the resource overload but skips the memory cache, so a repeat call is not served
     * from memory.
     */
    fun loadPhoto(context: Context, imageView: ImageView, url: String?, isRadius: Boolean) {
        val option = RoundedCorners(16)
        val with = GlideApp.with(context)
                .asBitmap()
                .load(StringUtils.getPhoto(url))
                .error(R.color.window_background)
                .placeholder(R.color.window_background)
                .skipMemoryCache(true)
                .centerCrop()
        if (isRadius) {
            with.transform(CenterCrop(), option)
        }
        // into starts the request for this view.
        with.into(imageView)
    }

    /**
     * asGif expects the source to decode as an animated GIF; anything else ends in the error
     * color.
     */
    fun loadGif(context: Context, imageView: ImageView, url: String?, isRadius: Boolean) {
        val option = RoundedCorners(16)
        val with = GlideApp.with(context)
                .asGif()
                .load(StringUtils.getPhoto(url))
                .error(R.color.window_background)
                .placeholder(R.color.window_background)
                .centerCrop()
        if (isRadius) {
            with.transform(CenterCrop(), option)
        }
        with.into(imageView)
    }

    /**
     * Takes a resource id and loads it directly, bypassing StringUtils.getPhoto.
     */
    fun loadPhoto(context: Context, imageView: ImageView, url: Int, isRadius: Boolean) {
        val option = RoundedCorners(16)
        val with = GlideApp.with(context)
                .asBitmap()
                .load(url)
                .error(R.color.window_background)
                .placeholder(R.color.window_background)
                .centerCrop()
        if (isRadius) {
            with.transform(CenterCrop(), option)
        }
        with.into(imageView)
    }

    /**
     * Plain center-cropped load with no rounded-corner step.
     */
    fun loadPhoto_(context: Context, imageView: ImageView, url: String?, isRadius: Boolean = false) {
        val with = GlideApp.with(context)
                .asBitmap()
                .load(StringUtils.getPhoto(url))
                .error(R.color.window_background)
                .placeholder(R.color.window_background)
                .centerCrop()
        with.into(imageView)
    }
}
