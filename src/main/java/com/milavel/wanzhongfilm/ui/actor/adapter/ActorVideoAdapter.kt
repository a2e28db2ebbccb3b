/*
 * Binds ActorGallery items as video tiles that show coverUrl. Tapping a tile starts
 * CommonVideoDetailActivity with a single "param" extra that carries both the video url and the
 * cover url.
 */
package com.milavel.wanzhongfilm.ui.actor.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.actor.bean.ActorGallery
import com.milavel.wanzhongfilm.ui.video.activity.CommonVideoDetailActivity

class ActorVideoAdapter(context: Context) : BaseRecyclerAdapter<ActorGallery>(
    context,
    0
) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, viewtype: Int): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_actor_video, parent, false))

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: ActorGallery, position: Int) {
        val h = holder as ViewHolder
        item.apply {
            GlideUtitls.loadPhoto(mContext, h.itemView.findViewById<View>(R.id.iv_item) as ImageView, coverUrl, false)
        }
        // video url and cover url are passed together, separated by "|"
        val param = "${item.videoUrl}|${item.coverUrl}"

        // The listener captures this bind's param, so a recycled row opens the video it currently
        // shows. A null url lands in param as the text "null".
        h.itemView.setOnClickListener {
            mContext.apply {
                startActivity(Intent(this, CommonVideoDetailActivity::class.java).putExtra("param", param))
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
