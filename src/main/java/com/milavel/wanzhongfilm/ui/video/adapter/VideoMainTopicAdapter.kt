/*
 * Shows VideoTopic items as a rounded image plus a round button carrying the topic title, with a
 * fixed mode of 0 passed to BaseRecyclerAdapter. Only the button reacts to taps: it opens
 * VideoTopicDetailActivity and passes the whole topic under the extra key "param".
 */
package com.milavel.wanzhongfilm.ui.video.adapter

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.video.activity.VideoTopicDetailActivity
import com.milavel.wanzhongfilm.ui.video.bean.VideoTopic

import java.io.Serializable

class VideoMainTopicAdapter(context: Context) : BaseRecyclerAdapter<VideoTopic>(context, 0) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View = LayoutInflater.from(mContext).inflate(R.layout.item_list_video_main_topic, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: VideoTopic, position: Int) {
        var itemView = (holder as ViewHolder).itemView
        GlideUtitls.loadPhoto(mContext, itemView.findViewById(R.id.iv_item) as QMUIRadiusImageView, item.photoUrl, false)
        (itemView.findViewById(R.id.bt_item) as QMUIRoundButton).text = item.title
        (itemView.findViewById(R.id.bt_item) as QMUIRoundButton).setOnClickListener {
            // The item used here is the one bound when this listener was set; each rebind installs
            // a fresh listener, so a recycled button opens the topic it currently shows.
            val intent = Intent(mContext, VideoTopicDetailActivity::class.java)
            // Widening to Any lets the when pick a putExtra overload at runtime; Serializable is
            // tested first, so a type implementing both interfaces is sent as Serializable.
            val param: Any = item
            // A topic that is neither type throws only when the button is tapped, not at bind
            // time.
            when (param) {
                is Serializable -> intent.putExtra("param", param)
                is Parcelable -> intent.putExtra("param", param)
                else -> throw RuntimeException("Intent extra param has wrong type " + param.javaClass.name)
            }
            mContext.startActivity(intent)
        }
    }
}
