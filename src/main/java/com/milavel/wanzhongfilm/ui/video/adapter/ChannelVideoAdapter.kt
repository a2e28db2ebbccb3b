/*
 * Fills item_list_channel_video rows from OriginalVideo items. onCreateDefaultViewHolder inflates
 * a bare holder, and onBindDefaultViewHolder looks up each view and copies in the cover, play
 * count, size, title and type name.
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
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo

class ChannelVideoAdapter(context: Context) : BaseRecyclerAdapter<OriginalVideo>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_channel_video, parent, false)
        val vh = ViewHolder(view)
        return vh
    }

    /**
     * The ViewHolder caches no views, so every bind runs findViewById again on the row.
     */
    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: OriginalVideo, position: Int) {
        val vh = holder as ViewHolder
        vh.itemView.apply {
            GlideUtitls.loadPhoto(mContext, findViewById<QMUIRadiusImageView>(R.id.iv_item), item.coverUrl, false)
            findViewById<TextView>(R.id.tv_count).text = item.playsCount
            // The tv_duration field is filled from videoSize.
            findViewById<TextView>(R.id.tv_duration).text = item.videoSize
            findViewById<TextView>(R.id.tv_title).text = item.title
            findViewById<TextView>(R.id.tv_clazz).text = item.typeName

        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
