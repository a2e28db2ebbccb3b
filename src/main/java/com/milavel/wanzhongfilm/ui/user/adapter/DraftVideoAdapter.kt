/*
 * Binds each draft video record to one row of item_list_draft, with BaseRecyclerAdapter supplying
 * mContext and calling onCreateDefaultViewHolder and then onBindDefaultViewHolder for each row.
 * Binding fills a fixed type label, the time and the title, and shows or hides the media group by
 * videoUrl. The resend button opens PublishVideoActivity with the item id.
 */
package com.milavel.wanzhongfilm.ui.user.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.video.activity.PublishVideoActivity

class DraftVideoAdapter(context: Context) : BaseRecyclerAdapter<OriginalVideo>(context, 2) {
    override fun onCreateDefaultViewHolder(
        parent: ViewGroup?,
        type: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_draft,
                parent,
                false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder?,
        item: OriginalVideo,
        position: Int
    ) {
        (holder as ViewHolder).apply {
            this.itemView.apply {
                findViewById<TextView>(R.id.tv_type).text = "发布视频"
                findViewById<TextView>(R.id.tv_time).text = item.addTime
                // A null or empty videoUrl calls gone() on the whole group. Otherwise the group
                // gets visibily() and the cover is loaded from coverUrl. One branch always runs,
                // so a recycled row never keeps the previous item's group state.
                if (item.videoUrl.isNullOrEmpty()) {
                    findViewById<Group>(R.id.group).gone()
                } else {
                    findViewById<Group>(R.id.group).visibily()
                    val iv_item = findViewById<QMUIRadiusImageView>(R.id.iv_item)
                    GlideUtitls.loadPhoto(mContext,iv_item,item.coverUrl,false)
                }
                findViewById<TextView>(R.id.tv_title).text = item?.title
                // The listener captures this bind's item and passes its id under the "param"
                // extra, so a recycled row resends the record it was last bound to.
                findViewById<QMUIRoundButton>(R.id.bt_resend).setOnClickListener {
                    var intent = Intent(mContext, PublishVideoActivity::class.java)
                    intent.putExtra("param",item.id)
                    mContext.startActivity(intent)
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
