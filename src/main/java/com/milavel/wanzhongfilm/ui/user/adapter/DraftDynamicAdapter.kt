/*
 * Lists saved DynamicBean drafts with time, text, an optional thumbnail and a resend button that
 * opens PublishDynamicActivity for that draft. Binding resets the thumbnail group and video flag
 * first. It then picks what to show: a video cover first, else the first picture, else no
 * thumbnail.
 */
package com.milavel.wanzhongfilm.ui.user.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.dynamic.activity.PublishDynamicActivity
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicBean

import kotlinx.android.synthetic.main.item_list_draft.view.*

class DraftDynamicAdapter(context: Context) : BaseRecyclerAdapter<DynamicBean>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_draft, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: DynamicBean,
        position: Int
    ) {
        val root = (holder as ViewHolder).itemView
        root.tv_time.text = item.addTime
        // The reset comes before the when because views are recycled, and a row last used for a
        // video draft would otherwise keep its flag or a hidden group.
        root.iv_video_flag.gone()
        root.group.visibily()
        when {
            item.videoUrl.isNotEmpty() -> {
                root.iv_video_flag.visibily()
                GlideUtitls.loadPhoto(mContext, root.iv_item, item.coverUrl, false)
            }

            // Only the first picture is used. For example, an empty videoUrl with two pictures
            // shows picLIst[0], and the video flag stays hidden.
            item.picLIst.isNotEmpty() -> GlideUtitls.loadPhoto(mContext, root.iv_item, item.picLIst[0].imgUrl,false)

            else -> root.group.gone()
        }
        root.tv_title.text = item.comment
        // The listener is replaced on each bind, so it sends this item's id as the "param" extra.
        root.bt_resend.setOnClickListener {
            val intent = Intent(mContext, PublishDynamicActivity::class.java)
            intent.putExtra("param", item.id)
            mContext.startActivity(intent)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
