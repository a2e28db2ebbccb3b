/*
 * Shows OriginalVideo items as rows inflated from item_list_channel_literature, with a cover
 * image, title, author line and reader count. RecyclerView calls onCreateDefaultViewHolder to
 * inflate a row and onBindDefaultViewHolder to fill it. The ViewHolder keeps no view fields, so
 * each bind looks its views up by id.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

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

class ChannelLiteratureAdapter (context: Context) : BaseRecyclerAdapter<OriginalVideo>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_list_channel_literature, parent, false)
        return ViewHolder(v)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: OriginalVideo, position: Int) {
        // The cast throws ClassCastException if a holder of any other class is passed in.
        val vh = holder as ViewHolder
        // The cover is loaded through GlideUtitls into the rounded image view; the trailing false
        // is passed on unchanged.
        GlideUtitls.loadPhoto(mContext, vh.itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item), item.coverUrl, false)
        vh.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        vh.itemView.findViewById<TextView>(R.id.tv_author).text = "作者 : ${item.author}"
        // The count gets a text suffix, so a playsCount of 120 reads "120人在读".
        vh.itemView.findViewById<TextView>(R.id.tv_count).text = "${item.playsCount}人在读"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
