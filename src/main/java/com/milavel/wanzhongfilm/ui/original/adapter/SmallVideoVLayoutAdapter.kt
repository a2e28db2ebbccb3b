/*
 * Shows OriginalVideo items as cover images in a vlayout list; tapping one opens
 * SmallVideoDetailActivity with that item's id. The base adapter builds holders through
 * onCreateDefaultViewHolder and fills them through onBindDefaultViewHolder.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.video.activity.SmallVideoDetailActivity
import kotlinx.android.synthetic.main.item_list_vlayout_small_video.view.*

class SmallVideoVLayoutAdapter(context: Context, helper: LayoutHelper) :
    BaseVLayoutRecyclerAdapter<OriginalVideo>(context, helper, 0) {

    // Every position returns the same type, so all holders share one layout and can be recycled
    // for any item.
    override fun getItemViewType(position: Int): Int {
        return 10
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_list_vlayout_small_video, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: OriginalVideo, position: Int) {
        // A holder of any other type would make this cast throw.
        holder as ViewHolder
        GlideUtitls.loadPhoto(
            mContext,
            holder.itemView.iv_item,
            item.coverUrl,
            false
        )
        // Set again on each bind so that a recycled holder opens the item it is now bound to,
        // passing that item's id under the key "param".
        holder.itemView.setOnClickListener {
            mContext.startActivity(Intent(mContext, SmallVideoDetailActivity::class.java).apply {
                putExtra("param", item.id)
            })
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
