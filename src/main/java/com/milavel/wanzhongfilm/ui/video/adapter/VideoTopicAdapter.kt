/*
 * Binds VideoTopic items into cards showing an image, the title as a hashtag, the participant
 * count and the video count, with mode 2 passed to BaseRecyclerAdapter. Unlike
 * VideoMainTopicAdapter, it sets no click listener.
 */
package com.milavel.wanzhongfilm.ui.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.video.bean.VideoTopic

class VideoTopicAdapter(context: Context) : BaseRecyclerAdapter<VideoTopic>(context, 2) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var view: View = LayoutInflater.from(mContext).inflate(R.layout.item_list_video_topic, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: VideoTopic, position: Int) {
        var itemView = (holder as ViewHolder).itemView
        // Below, the text is built by concatenation: a title "X" shows as "#X#", a userCount of 12
        // as "已有12人参与" and a videoCount of 5 as "5个视频".
        GlideUtitls.loadPhoto(mContext, itemView.findViewById(R.id.iv_item) as QMUIRadiusImageView, item.photoUrl, false)
        (itemView.findViewById(R.id.tv_title) as TextView).text = "#" + item.title + "#"
        (itemView.findViewById(R.id.tv_people) as TextView).text = "已有" + item.userCount.toString() + "人参与"
        (itemView.findViewById(R.id.tv_count) as TextView).text = item.videoCount.toString() + "个视频"
    }
}
