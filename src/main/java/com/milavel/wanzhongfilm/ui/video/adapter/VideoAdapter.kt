/*
 * Binds VideoBean items into cards inflated from item_list_video, each with a cover, a round
 * portrait and a title. On each bind the cover's size is recomputed from the item's own width and
 * height, so a recycled holder never keeps the previous item's size.
 */
package com.milavel.wanzhongfilm.ui.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.getDp
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.video.bean.VideoBean

import de.hdodenhof.circleimageview.CircleImageView

class VideoAdapter(context: Context, mode: Int) : BaseRecyclerAdapter<VideoBean>(context, mode) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        /**
         * attachToRoot is false because the RecyclerView attaches the row itself.
         */
        var view: View = LayoutInflater.from(mContext).inflate(R.layout.item_list_video, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: VideoBean, position: Int) {
        holder as ViewHolder
        var layoutParams: ViewGroup.MarginLayoutParams = (holder.itemView.findViewById(R.id.iv_item) as ImageView).layoutParams as ViewGroup.MarginLayoutParams
        // Cover is 175dp wide; height follows the video's aspect ratio, clamped to 186..260dp
        layoutParams.width = getDp(175)
        // A zero on either side would break the ratio, so such items fall back to 235dp.
        if (item.height == 0 || item.width == 0) {
            layoutParams.height = getDp(235)
        } else {
            // Float division keeps the fraction until toInt truncates: a 1080x1920 video gives
            // about 311dp, later capped to 260, and a 1920x1080 one gives about 98dp, later raised
            // to 186.
            layoutParams.height = (getDp(175) * item.height / item.width.toFloat()).toInt()
        }
        layoutParams.height = Math.min(getDp(260), layoutParams.height)
        layoutParams.height = Math.max(getDp(186), layoutParams.height)
        (holder.itemView.findViewById(R.id.iv_item) as ImageView).layoutParams = layoutParams

        GlideUtitls.loadPhoto(mContext, holder.itemView.findViewById(R.id.iv_item) as ImageView, item.coverUrl, false)
        GlideUtitls.loadPhoto(mContext, holder.itemView.findViewById(R.id.iv_portrait) as CircleImageView, item.headPhoto, false)
        (holder.itemView.findViewById(R.id.tv_title) as TextView).text = item.title
    }
}
