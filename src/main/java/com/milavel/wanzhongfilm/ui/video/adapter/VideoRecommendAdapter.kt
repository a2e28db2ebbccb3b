/*
 * Lists OriginalVideo items as recommendation rows with a cover, a title and a label combining
 * type name and play count. The last row hides its divider, and tapping any row opens
 * VideoDetailActivity with the video's id under the extra key "param".
 */
package com.milavel.wanzhongfilm.ui.video.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.video.activity.VideoDetailActivity

import java.io.Serializable

class VideoRecommendAdapter(context: Context) : BaseRecyclerAdapter<OriginalVideo>(context, 0) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var view: View = LayoutInflater.from(mContext).inflate(R.layout.item_list_video_detail_recommend, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: OriginalVideo, position: Int) {
        holder as ViewHolder
        // Both branches are needed because holders are recycled: a holder that once showed the
        // last row would otherwise keep its divider hidden.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<View>(R.id.line).gone()
        } else {
            holder.itemView.findViewById<View>(R.id.line).visibily()
        }
        var itemView = holder.itemView

        // The label below joins typeName and playsCount with four spaces, so 120 plays ends the
        // label with "120次播放".
        GlideUtitls.loadPhoto(mContext, itemView.findViewById(R.id.iv_item) as QMUIRadiusImageView, item.coverUrl, false)
        (itemView.findViewById(R.id.tv_title) as TextView).text = item.title
        (itemView.findViewById(R.id.tv_label) as TextView).text = item.typeName + "    " + item.playsCount + "次播放"

        itemView.setOnClickListener {
            val id = item.id
            val intent = Intent(mContext, VideoDetailActivity::class.java)
            // A null id is still put as a null Serializable extra, so the key exists; a non-null
            // id is cast to CharSequence and stored through that overload.
            if (id == null) {
                intent.putExtra("param", null as Serializable?)
            } else {
                intent.putExtra("param", id as CharSequence)
            }
            mContext.startActivity(intent)
        }
    }
}
