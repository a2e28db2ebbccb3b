/*
 * Fills a vlayout row with one OriginalVideo item: the cover image, play count, size text, title
 * and type name. Tapping the row opens a detail screen. The base adapter supplies the item for
 * each position to onBindDefaultViewHolder, which finds each child by id and writes the matching
 * field. The click carries the item's id, so the detail screen loads by id and not from the bound
 * object.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.video.activity.VideoDetailActivity

class OVideoLayoutThreeAdapter(context: Context, helper: LayoutHelper) :
    BaseVLayoutRecyclerAdapter<OriginalVideo>(context, helper, 0) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        return ViewHolder(LayoutInflater.from(mContext)
            .inflate(R.layout.item_list_vlayout_original_video_three, parent, false))
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: OriginalVideo, position: Int) {
        // GlideUtitls loads the cover URL into the rounded image view; the meaning of the false
        // flag is set inside that helper.
        holder.itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item).apply {
            GlideUtitls.loadPhoto(mContext, this, item.coverUrl, false)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_count).apply {
            text = item.playsCount
        }
        // The view with the duration id shows item.videoSize, not a separate duration field.
        holder.itemView.findViewById<TextView>(R.id.tv_duration).apply {
            text = item.videoSize
        }
        holder.itemView.findViewById<TextView>(R.id.tv_title).apply {
            text = item.title
        }
        holder.itemView.findViewById<TextView>(R.id.tv_clazz).apply {
            text = item.typeName
        }
        holder.itemView.findViewById<TextView>(R.id.tv_duration).apply {
            text = item.videoSize
        }

        // Each bind replaces the row's click listener, so a recycled holder always opens the item
        // most recently bound to it.
        holder.itemView.setOnClickListener {
            mContext.startActivity(Intent(mContext, VideoDetailActivity::class.java).putExtra("param", item.id))

        }
    }
    /**
     * Every position returns the constant 12, so all rows of this adapter share one view type.
     */
    override fun getItemViewType(position: Int): Int {
        return 12
    }
}
