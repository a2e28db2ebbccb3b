/*
 * Builds a single row of four text entries in a vlayout list, where each tap starts a different
 * activity. The inflater uses mContext, which comes from the base adapter, and the same context
 * also starts each activity. The bound String item is never read, so the row looks the same
 * whatever data it holds. Every bind sets a fresh click listener on each entry. Because a view
 * keeps only one listener, a recycled holder never fires an older one.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.activity.VideoChannelActivity
import com.milavel.wanzhongfilm.ui.original.bean.OriginalType
import com.milavel.wanzhongfilm.ui.video.activity.PublishVideoActivity
import com.milavel.wanzhongfilm.ui.video.activity.UpAuthorActivity
import com.milavel.wanzhongfilm.ui.video.activity.VideoServiceMakeActivity

class OVideoLayoutOnePlusAdapter(context: Context, helper: LayoutHelper) :
    BaseVLayoutRecyclerAdapter<String>(context, helper, 0) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * The parent is passed with attachToRoot false, so the layout params come from the parent
     * while the RecyclerView still attaches the view itself.
     */
    override fun onCreateDefaultViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        return ViewHolder(LayoutInflater.from(mContext)
            .inflate(R.layout.item_list_vlayout_original_video_one_plus, parent, false))
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: String, position: Int) {
        // The first two entries send OriginalType.VIDEO under the "param" extra, so the screens
        // they open are set to the video type.
        holder.itemView.findViewById<TextView>(R.id.tv_type_00).setOnClickListener { view ->
            mContext.startActivity(Intent(mContext, UpAuthorActivity::class.java).putExtra("param", OriginalType.VIDEO))
        }
        holder.itemView.findViewById<TextView>(R.id.tv_type_01).setOnClickListener { view ->
            mContext.startActivity(Intent(mContext, VideoChannelActivity::class.java).putExtra("param", OriginalType.VIDEO))
        }
        // The last two entries start their screens with no extras.
        holder.itemView.findViewById<TextView>(R.id.tv_type_02).setOnClickListener { view ->
            mContext.startActivity(Intent(mContext, PublishVideoActivity::class.java))

        }
        holder.itemView.findViewById<TextView>(R.id.tv_type_03).setOnClickListener { view ->
            mContext.startActivity(Intent(mContext, VideoServiceMakeActivity::class.java))


        }
    }
    /**
     * Every position reports type 3, so this adapter's rows share one view type for recycling and
     * holder creation.
     */
    override fun getItemViewType(position: Int): Int {
        return 3
    }
}
