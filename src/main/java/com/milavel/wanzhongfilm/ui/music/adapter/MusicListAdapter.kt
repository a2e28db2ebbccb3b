/*
 * Binds OriginalVideo items to rows of item_list_vlayout_original_music_five, with a cover loaded
 * through GlideUtitls, the title, the director text and a play icon. The icon depends on whether
 * the item is the one MusicPlayer reports as current, so the rows must be rebound to update it
 * after the current track changes.
 */
package com.milavel.wanzhongfilm.ui.music.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo

class MusicListAdapter(context: Context) : BaseRecyclerAdapter<OriginalVideo>(
    context, 2
) {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_vlayout_original_music_five,
                parent,
                false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: OriginalVideo,
        position: Int
    ) {
        val itemView = (holder as ViewHolder).itemView
        GlideUtitls.loadPhoto(
            mContext,
            itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item),
            item.coverUrl,
            false
        )

        itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        itemView.findViewById<TextView>(R.id.tv_author).text = item.direct

        // Here the item's videoUrl is compared with the current audio id: a row whose videoUrl
        // equals it gets ic_playing_play_flag and every other row gets
        // ic_original_music_play_grey, and setting the image in both cases keeps a recycled row
        // from holding the playing icon.
        if (item.videoUrl == MusicPlayer.getCurrentAudioId()) {
            itemView.findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_playing_play_flag)
        } else {
            itemView.findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_original_music_play_grey)
        }
    }
}
