/*
 * Lists OriginalVideo entries as music rows with a cover, a title and the direct field in the
 * author slot. It marks the row whose videoUrl equals MusicPlayer's current audio id with a
 * playing icon, and every other row gets a grey play icon.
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
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo

import kotlinx.android.synthetic.main.item_list_vlayout_original_music_five.view.*

class CenterMusicAdapter(context: Context) : BaseRecyclerAdapter<OriginalVideo>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_vlayout_original_music_five, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: OriginalVideo,
        position: Int
    ) {
        val root = (holder as ViewHolder).itemView
        // Flag the entry whose audio is currently playing
        if (item.videoUrl == MusicPlayer.getCurrentAudioId()) {
            // Both branches set an icon because rows are recycled, and without the else a reused
            // row would keep a stale playing flag. The match is checked only at bind time, so the
            // icon changes only when the row is rebound.
            root.iv_play.setImageResource(R.mipmap.ic_playing_play_flag)
        } else {
            root.iv_play.setImageResource(R.mipmap.ic_original_music_play_grey)
        }
        GlideUtitls.loadPhoto(mContext, root.iv_item, item.coverUrl, false)
        root.tv_title.text = item.title
        root.tv_author.text = item.direct
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
