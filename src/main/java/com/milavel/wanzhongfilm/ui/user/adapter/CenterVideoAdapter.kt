/*
 * Binds OriginalVideo entries into video rows that show the cover, the title, typeName as a
 * category label and a play-count caption.
 */
package com.milavel.wanzhongfilm.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo

import kotlinx.android.synthetic.main.item_list_vlayout_original_video_five.view.*

class CenterVideoAdapter(context: Context) : BaseRecyclerAdapter<OriginalVideo>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_vlayout_original_video_five,
                parent,
                false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: OriginalVideo,
        position: Int
    ) {
        // Every field is set again on each bind, so a recycled row never shows values from its
        // previous item.
        val root = (holder as ViewHolder).itemView
        GlideUtitls.loadPhoto(mContext, root.iv_item, item.coverUrl, false)
        root.tv_title.text = item.title
        root.tv_clazz.text = item.typeName
        // The count comes before a fixed suffix, so a playsCount of 120 becomes "120次播放".
        root.tv_count.text = "${item.playsCount}次播放"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
