/*
 * Shows VideoBean items as image-only tiles: each row gets just the item's cover loaded into
 * iv_item, and no text is bound.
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
import com.milavel.wanzhongfilm.ui.video.bean.VideoBean

import kotlinx.android.synthetic.main.item_list_center_small_video.view.*

class CenterSmallVideoAdapter(context: Context) : BaseRecyclerAdapter<VideoBean>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        // Inflates with attachToRoot false, so RecyclerView attaches the row and the parent only
        // provides layout params.
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_center_small_video, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: VideoBean,
        position: Int
    ) {
        // The cast needs a holder made by onCreateDefaultViewHolder above, and any other holder
        // type throws ClassCastException.
        val root = (holder as ViewHolder).itemView
        GlideUtitls.loadPhoto(mContext, root.iv_item, item.coverUrl, false)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
