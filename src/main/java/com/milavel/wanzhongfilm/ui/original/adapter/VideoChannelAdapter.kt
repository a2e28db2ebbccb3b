/*
 * Lists CommonType channels with their logo and name, and shows the hot marker only on the first
 * row. The base adapter creates holders through onCreateDefaultViewHolder and binds each one
 * through onBindDefaultViewHolder.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import kotlinx.android.synthetic.main.item_video_channel.view.*

class VideoChannelAdapter(context: Context) : BaseRecyclerAdapter<CommonType>(context, 0) {


    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_channel, parent, false))
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder?, item: CommonType, position: Int) {
        // The holder parameter is nullable, and a null holder or a holder of another type makes
        // this cast throw.
        holder as ViewHolder
        GlideUtitls.loadPhoto(mContext, holder.itemView.iv_item, item.logoUrl, false)
        holder.itemView.tv_title.text = item.typeName
        // only the first channel is marked as hot
        if (position==0){
            holder.itemView.iv_hot.visibily()
        }else{
            // The marker is hidden explicitly because a holder recycled from position 0 would
            // otherwise still show it.
            holder.itemView.iv_hot.gone()
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
