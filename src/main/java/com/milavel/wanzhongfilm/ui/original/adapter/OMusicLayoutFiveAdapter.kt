/*
 * Shows OriginalVideo entries as music rows and plays one when it is tapped. On bind, a row gets
 * the playing icon when its videoUrl equals MusicPlayer.currentAudioId, and the grey icon
 * otherwise. A tap runs addQueue, which wraps the item in a MusicInfo and hands MusicPlayer a
 * queue holding that one track. It then posts ShowBottomEvent, rebinds every row and passes the
 * item id to the optional Callback. videoUrl is the single key tying these together: it is the
 * play-state check, the map key and the queue entry.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import org.greenrobot.eventbus.EventBus

/**
 * 原创:我的音乐l:列表
 */
class OMusicLayoutFiveAdapter(context: Context, helper: LayoutHelper) :
    BaseVLayoutRecyclerAdapter<OriginalVideo>(context, helper, 0) {

    /**
     * 选中的音乐地址
     */
    private var mSelected = ""

    /**
     * This is null until setCallback is called; taps still start playback without it.
     */
    private var mCallback : Callback? = null

    /**
     * Each call replaces the previous callback, and nothing here clears it back to null.
     */
    public fun setCallback(callback: Callback) {
        mCallback = callback
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_vlayout_original_music_five, parent, false))
        return holder
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: OriginalVideo,
        position: Int
    ) {
        val holder2: OMusicLayoutFiveAdapter.ViewHolder = holder as OMusicLayoutFiveAdapter.ViewHolder
        holder2.itemView.apply {
            val iv_play = this.findViewById<ImageView>(R.id.iv_play)
            // Strings are compared by equality, with videoUrl being the same value addQueue uses
            // as the queue id and map key.
            if(item.videoUrl == MusicPlayer.currentAudioId) {
                iv_play.setImageResource(R.mipmap.ic_playing_play_flag)
            } else {
                iv_play.setImageResource(R.mipmap.ic_original_music_play_grey)
            }

            val iv_item = findViewById<QMUIRadiusImageView>(R.id.iv_item)
            GlideUtitls.loadPhoto(mContext, iv_item, item.coverUrl, false)
            findViewById<TextView>(R.id.tv_title).text = item.title
            findViewById<TextView>(R.id.tv_author).text = item.direct
            this.setOnClickListener {
                addQueue(item)
            }
        }
    }

    /**
     * 将该音乐加入播放队列并开始播放
     * @param item 要添加的音乐
     */
    private fun addQueue(item: OriginalVideo) {
        mSelected = item.videoUrl
        val mapTemp = hashMapOf<String, MusicInfo>()
        // The whole item is serialized with Gson into albumData, so the player side carries the
        // full OriginalVideo as JSON.
        val image = AppOperator.getGson().toJson(item)

        // Every track gets the same fixed album and song ids, and the artist field is filled with
        // the videoUrl instead of a name.
        var temp = MusicInfo()
        temp.albumData = image
        temp.albumId = 315516242
        temp.artist = item.videoUrl
        temp.musicName = item.title
        temp.albumName = item.title
        temp.songId = 315519741L
        // The map key must match the queue entry below, so that the one queued id resolves to this
        // MusicInfo.
        mapTemp.put(item.videoUrl, temp)


        var list = arrayOf<String>(item.videoUrl)
        // For example, tapping an item with videoUrl "a.mp3" passes the map {"a.mp3" to temp}, the
        // list ["a.mp3"] and start index 0.
        MusicPlayer.playAll(
            mapTemp, list, 0, false
        )

        EventBus.getDefault().post(ShowBottomEvent())

        // A full rebind makes every row run the currentAudioId check again, so the playing icon
        // can move to the tapped row.
        notifyDataSetChanged()

        // The callback runs last, after playback and the event, and it receives the item id rather
        // than the URL.
        if(null != mCallback) {
            mCallback!!.open(item.id)
        }
    }

    /**
     * Every position returns this same constant view type.
     */
    override fun getItemViewType(position: Int): Int {
        return 5
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Implemented by the screen that owns the adapter, and open is called with the id of the track
     * just queued.
     */
    interface Callback {
        fun open(id : String)
    }
}
