/*
 * Renders a row of four text entries, each of which opens a different activity when tapped. The
 * base adapter inflates the row through onCreateDefaultViewHolder and then calls
 * onBindDefaultViewHolder, which attaches the four click listeners. The bound String item is never
 * read. Three of the launches pass OriginalType.MUSIC under the "param" extra, while the sale
 * screen is started with no extra.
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
import com.milavel.wanzhongfilm.ui.music.activity.MusicSaleActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicUploadActivity
import com.milavel.wanzhongfilm.ui.original.activity.VideoChannelActivity
import com.milavel.wanzhongfilm.ui.original.bean.OriginalType
import com.milavel.wanzhongfilm.ui.video.activity.UpAuthorActivity

class OMusicLayoutOnePlusAdapter(
    context: Context,
    helper: LayoutHelper
) : BaseVLayoutRecyclerAdapter<String>(context, helper, 0) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(
            R.layout.item_list_vlayout_original_music_one_plus,
            parent,
            false
        ))
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: String,
        position: Int
    ) {
        // Unchecked cast that throws ClassCastException if a holder from another adapter reaches
        // this bind. Holders normally come from onCreateDefaultViewHolder above.
        holder as ViewHolder
        // Listeners are set on every bind, so a recycled row replaces its old handler rather than
        // stacking a second one.
        holder.itemView.findViewById<TextView>(R.id.tv_type_00).setOnClickListener {
            mContext.startActivity(Intent(mContext, UpAuthorActivity::class.java).putExtra("param", OriginalType.MUSIC))
        }
        holder.itemView.findViewById<TextView>(R.id.tv_type_01).setOnClickListener {
            mContext.startActivity(Intent(mContext, VideoChannelActivity::class.java).putExtra("param", OriginalType.MUSIC))
        }
        holder.itemView.findViewById<TextView>(R.id.tv_type_02).setOnClickListener {
            mContext.startActivity(Intent(mContext, MusicUploadActivity::class.java).putExtra("param", OriginalType.MUSIC))
        }
        holder.itemView.findViewById<TextView>(R.id.tv_type_03).setOnClickListener {
            mContext.startActivity(Intent(mContext, MusicSaleActivity::class.java))
        }
    }

    /**
     * A constant for all positions, so every row here shares one view type, kept apart from the 2
     * and 5 used by the sibling adapters.
     */
    override fun getItemViewType(position: Int): Int {
        return 3
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
