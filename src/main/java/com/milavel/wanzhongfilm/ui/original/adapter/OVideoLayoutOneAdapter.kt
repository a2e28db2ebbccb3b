/*
 * Binds a single banner carousel whose item is a whole List<Banner>, and sends a tapped banner to
 * a screen chosen by its flag string. Each banner gets setRadius(true) before the list goes to
 * BannerView.initData together with a click handler that calls jump. Whatever activity jump starts
 * receives the banner's outLink as the "param" extra.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.view.banner.Banner
import com.milavel.base.view.banner.BannerView
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.literature.activity.LiteratureDetailActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicPlayActivity
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.video.activity.VideoDetailActivity

import java.io.File

class OVideoLayoutOneAdapter(context: Context, helper: LayoutHelper): BaseVLayoutRecyclerAdapter<List<Banner>>(context, helper, 0) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_vlayout_original_video_one, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: List<Banner>, position: Int) {
        val viewHolder = (holder as ViewHolder).itemView
        // This runs before initData, so the carousel receives banners that are already marked.
        item.forEach {
            it.setRadius(true)
        }
        viewHolder.findViewById<BannerView>(R.id.bannerview).initData(item){ jump(it) }
    }

    /**
     * A flag of "21" opens the video detail, "22" opens music playback and "23" opens the
     * literature detail. Any other flag matches no branch, and the tap does nothing.
     */
    private fun jump(banner: Banner){
        when (banner.flag) {
            "21" -> {
                val intent = Intent(mContext, VideoDetailActivity::class.java)
                intent.putExtra("param", banner.outLink)
                mContext.startActivity(intent)
            }
            "22" -> {
                // Before the music screen opens, the current queue is cleared, playback is stopped
                // and the file at the cache path plus "playlist" is deleted if it exists. The
                // activity also receives reset=true.
                MusicPlayer.clearQueue()
                MusicPlayer.stop()
                val file = File(mContext.cacheDir.absolutePath + "playlist")
                if (file.exists()) {
                    file.delete()
                }
                val intent = Intent(mContext, MusicPlayActivity::class.java)
                intent.putExtra("param", banner.outLink)
                intent.putExtra("reset", true)
                mContext.startActivity(intent)
            }
            "23" -> {
                val intent = Intent(mContext, LiteratureDetailActivity::class.java)
                intent.putExtra("param", banner.outLink)
                mContext.startActivity(intent)
            }
        }
    }

    /**
     * The constant type 0 sets this carousel apart from the footer (6) and author rows (4) when
     * RecyclerView pools holders.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
