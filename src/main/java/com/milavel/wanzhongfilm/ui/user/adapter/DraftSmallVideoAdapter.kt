/*
 * Lists saved VideoBean drafts with a fixed type label, time, title and a resend button that opens
 * PublishSmallVideoActivity with the draft's id. The thumbnail group and its cover show only when
 * videoUrl is present.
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
import com.milavel.wanzhongfilm.ui.video.activity.PublishSmallVideoActivity
import com.milavel.wanzhongfilm.ui.video.bean.VideoBean

import kotlinx.android.synthetic.main.item_list_draft.view.*

class DraftSmallVideoAdapter(context: Context) : BaseRecyclerAdapter<VideoBean>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_draft, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: VideoBean,
        position: Int
    ) {
        val root = (holder as ViewHolder).itemView
        root.tv_type.text = "发布小视频"
        root.tv_time.text = item.addTime
        // isNullOrEmpty treats null and "" alike, so either one hides the whole thumbnail group.
        // Both branches set visibility because a recycled row may carry the other state.
        if (item.videoUrl.isNullOrEmpty()) {
            root.group.gone()
        } else {
            root.group.visibily()
            GlideUtitls.loadPhoto(mContext, root.iv_item, item.coverUrl, false)
        }
        root.tv_title.text = item.title
        // Setting the listener on every bind replaces the previous one, so a recycled row resends
        // the item it now shows, passed as the "param" extra.
        root.bt_resend.setOnClickListener {
            val intent = Intent(mContext, PublishSmallVideoActivity::class.java)
            intent.putExtra("param", item.id)
            mContext.startActivity(intent)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
