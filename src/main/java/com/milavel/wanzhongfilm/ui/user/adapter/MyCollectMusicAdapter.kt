/*
 * Lists collected audio items in rows of item_list_vlayout_original_music_five and marks the one
 * that matches the player. Each bind loads the cover, sets the title, and puts the direct field in
 * the author slot. It then reads MusicPlayer's current id to choose the play icon. Nothing here
 * listens to the player, so the icons change only when the adapter rebinds its rows.
 */
package com.milavel.wanzhongfilm.ui.user.adapter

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
import com.milavel.wanzhongfilm.ui.user.bean.Audio

class MyCollectMusicAdapter(context: Context) : BaseRecyclerAdapter<Audio>(context, 2) {
    override fun onCreateDefaultViewHolder(
        parent: ViewGroup?,
        type: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_vlayout_original_music_five,
                parent,
                false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder?,
        item: Audio,
        position: Int
    ) {
        (holder as ViewHolder).apply {
            this.itemView.apply {
                val iv_item = findViewById<QMUIRadiusImageView>(R.id.iv_item)
                GlideUtitls.loadPhoto(mContext, iv_item, item.coverUrl,false)
                findViewById<TextView>(R.id.tv_title).text = item.title
                findViewById<TextView>(R.id.tv_author).text = item.direct
                // The item's videoUrl is compared with MusicPlayer.getCurrentAudioId(). An equal
                // value gets ic_playing_play_flag, and any other value gets the grey play icon.
                // Both branches set the image, so a recycled row never keeps a stale icon.
                if (item.videoUrl == MusicPlayer.getCurrentAudioId()) {
                    findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_playing_play_flag)
                } else {
                    findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_original_music_play_grey)
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
