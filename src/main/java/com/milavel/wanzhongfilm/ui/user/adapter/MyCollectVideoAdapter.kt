/*
 * Shows each collected video as one row of item_list_vlayout_original_video_five, filled from the
 * Video bean on every bind. The row has a cover loaded through GlideUtitls, a title, a type name
 * and a play-count label, and it has no click handling.
 */
package com.milavel.wanzhongfilm.ui.user.adapter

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
import com.milavel.wanzhongfilm.ui.user.bean.Video

class MyCollectVideoAdapter(context: Context) : BaseRecyclerAdapter<Video>(context, 2) {
    override fun onCreateDefaultViewHolder(
        parent: ViewGroup?,
        type: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_vlayout_original_video_five,
                parent,
                false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder?,
        item: Video,
        position: Int
    ) {
        (holder as ViewHolder).apply {
            this.itemView.apply {
                val iv_item = findViewById<QMUIRadiusImageView>(R.id.iv_item)
                GlideUtitls.loadPhoto(mContext, iv_item, item.coverUrl, false)
                findViewById<TextView>(R.id.tv_title).text = item.title
                findViewById<TextView>(R.id.tv_clazz).text = item.typeName
                // The count goes into a string template as it is, so 1200 gives "1200次播放", with no
                // grouping or abbreviation.
                findViewById<TextView>(R.id.tv_count).text = "${item.playsCount}次播放"
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
