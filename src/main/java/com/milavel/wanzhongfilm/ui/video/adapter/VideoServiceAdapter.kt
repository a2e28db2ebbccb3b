/*
 * Binds OriginService items into cards with a rounded image, a title and a price, passing a fixed
 * mode of 2 to BaseRecyclerAdapter. No click handling is set here; each bind just overwrites the
 * three views from the item.
 */
package com.milavel.wanzhongfilm.ui.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.video.bean.OriginService

class VideoServiceAdapter(context: Context) : BaseRecyclerAdapter<OriginService>(context, 2) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var view: View = LayoutInflater.from(mContext).inflate(R.layout.item_list_video_service_make, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: OriginService, position: Int) {
        var itemView = (holder as ViewHolder).itemView
        // Below, the price gets a "¥" prefix by string concatenation, so a price of 99 reads
        // "¥99".
        GlideUtitls.loadPhoto(mContext, itemView.findViewById(R.id.iv_item) as QMUIRadiusImageView, item.photoUrl, false)
        (itemView.findViewById(R.id.tv_title) as TextView).text = item.title
        (itemView.findViewById(R.id.tv_price) as TextView).text = "¥" + item.price
    }
}
