/*
 * Lists PlayVideoLine entries as cover images from item_list_actor_video. Tapping a row opens
 * CommonVideoDetailActivity and passes the video and cover URLs, packed into one string, under the
 * extra key "param".
 */
package com.milavel.wanzhongfilm.ui.play.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.play.bean.PlayVideoLine
import com.milavel.wanzhongfilm.ui.video.activity.CommonVideoDetailActivity

import java.io.Serializable

class PlayVideoAdapter(context: Context) :
    BaseRecyclerAdapter<PlayVideoLine>(context, 2) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_actor_video,
                parent, false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: PlayVideoLine,
        position: Int
    ) {
        // The bare cast smart-casts holder for the rest of the method, and it throws if another
        // adapter's holder is passed.
        holder as ViewHolder
        GlideUtitls.loadPhoto(
            mContext,
            holder.itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item),
            item.imgUrl,
            false
        )

        // Video URL and cover image URL, separated by "|"
        val param: Any = item.videoUrl + "|" + item.imgUrl
        // The packed value is computed at bind time and captured by the listener, so a videoUrl of
        // a.mp4 with an imgUrl of b.jpg sends a.mp4|b.jpg.
        holder.itemView.setOnClickListener {
            // Each tap builds a fresh Intent, so repeated taps never reuse extras from an earlier
            // launch.
            val intent = Intent(mContext, CommonVideoDetailActivity::class.java)
            // Pick the putExtra overload that matches the runtime type of the param
            if (param is Int) {
                intent.putExtra("param", param)
            } else if (param is Long) {
                intent.putExtra("param", param)
            } else if (param is CharSequence) {
                intent.putExtra("param", param)
            } else {
                intent.putExtra("param", param as Serializable)
            }
            mContext.startActivity(intent)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
