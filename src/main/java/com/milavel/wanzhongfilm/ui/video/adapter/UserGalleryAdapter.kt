/*
 * Shows Image items as photo thumbnails in a vlayout section placed by the given LayoutHelper.
 * Each bind loads the thumbnail from imgUrl and sets a tap handler. The handler opens
 * ImageGalleryActivity with the photo path that StringUtils.getPhoto derives from the same imgUrl.
 */
package com.milavel.wanzhongfilm.ui.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.media.ImageGalleryActivity
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.equipment.bean.Image

class UserGalleryAdapter(context: Context, helper: LayoutHelper) : BaseVLayoutRecyclerAdapter<Image>(context, helper, 0) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_actor_gallery, parent, false)
        val vh = ViewHolder(view)
        return vh
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Image, position: Int) {
        val vh = holder as ViewHolder
        vh.itemView.apply {
            GlideUtitls.loadPhoto(mContext, findViewById<QMUIRadiusImageView>(R.id.iv_item), item.imgUrl, false)
            // The click listener is set again on each bind, so a recycled row opens its current
            // image.
            setOnClickListener { ImageGalleryActivity.show(mContext, StringUtils.getPhoto(item.imgUrl)) }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every position reports type 3, whatever the item, so this adapter exposes a single view
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        return  3
    }


}
