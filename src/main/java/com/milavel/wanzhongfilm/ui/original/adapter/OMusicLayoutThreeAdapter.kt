/*
 * Lists music entries with a cover, title and author, and starts playback of the tapped entry. A
 * tap goes through addQueue. It wraps the OriginalVideo in a MusicInfo, hands a one-entry queue to
 * MusicPlayer.playAll, posts a ShowBottomEvent on the default EventBus for its subscribers, and
 * then rebinds the whole list.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.utils.AppOperator
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.bean.MusicInfo
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.original.bean.ShowBottomEvent

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class OMusicLayoutThreeAdapter(context: Context,helper: LayoutHelper) : BaseVLayoutRecyclerAdapter<OriginalVideo>(
    context,helper,0) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_vlayout_original_music_three,parent,false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: OriginalVideo,
        position: Int
    ) {
        holder as ViewHolder
        holder.itemView.apply {
            GlideUtitls.loadPhoto(mContext,findViewById<QMUIRadiusImageView>(R.id.iv_item),item.coverUrl,false)
            findViewById<TextView>(R.id.tv_title).text = item.title
            findViewById<TextView>(R.id.tv_author).text = item.direct


            // The whole row is the tap target. The handler captures this bind's item, so a
            // recycled row plays the item it now shows rather than the one it showed before.
            setOnClickListener {
//                play music
                addQueue(item)
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        return 2
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Builds a single-song queue from one item. The JSON form of the whole OriginalVideo goes into
     * albumData, and the title fills both musicName and albumName. albumId and songId are the same
     * fixed constants for every item.
     */
    private fun addQueue(item: OriginalVideo) {
        val info = MusicInfo()
        info.apply {
            with(item){
                val json = AppOperator.getGson().toJson(item)
                albumData = json
                albumId = 315516242
                artist = item.videoUrl
                musicName = item.title
                albumName = item.title
                songId = 315519741L
            }
        }
        val hashMap = HashMap<String, MusicInfo>()
        /**
         * videoUrl is both the map key and the only entry of the id array passed below, so the two
         * always match. Items sharing a URL produce the same key.
         */
        hashMap[item.videoUrl] = info

        /**
         * Starts at index 0 of the one-element array, so the tapped item is the whole queue.
         */
        MusicPlayer.playAll(
            hashMap,
            arrayOf(item.videoUrl),
            0,
            false
        )
        EventBus.getDefault().post(ShowBottomEvent())
        /**
         * Forces every bound row to rebind after playback starts.
         */
        notifyDataSetChanged()
    }
}
