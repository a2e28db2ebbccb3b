/*
 * Shows video cards with a cover, title, type name and play count. Tapping a card opens
 * VideoDetailActivity with the item's id under the "param" extra. Binding fills the views and sets
 * the listener in one pass, so each rebind refreshes both.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.video.activity.VideoDetailActivity

class OVideoLayoutFiveAdapter(context: Context, helper: LayoutHelper) : BaseVLayoutRecyclerAdapter<OriginalVideo>(context, helper, 0) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_vlayout_original_video_five,parent,false))
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: OriginalVideo, position: Int) {
        holder as ViewHolder
        holder.itemView.apply {
            GlideUtitls.loadPhoto(mContext,findViewById<QMUIRadiusImageView>(R.id.iv_item),item.coverUrl,false)
            findViewById<TextView>(R.id.tv_title).text = item.title
            findViewById<TextView>(R.id.tv_clazz).text = item.typeName
            // The play count is followed by a fixed Chinese suffix. For example, 1200 becomes
            // "1200次播放".
            findViewById<TextView>(R.id.tv_count).text = "${item.playsCount}次播放"
        }
        // The listener captures this bind's item, so a recycled card opens the detail of the item
        // it currently shows.
        holder.itemView.setOnClickListener { mContext.startActivity(Intent(mContext, VideoDetailActivity::class.java).putExtra("param", item.id)) }
    }

    /**
     * A single fixed type for every row, distinct from the 2 and 3 returned by the other adapters.
     */
    override fun getItemViewType(position: Int): Int {
        return 5
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
