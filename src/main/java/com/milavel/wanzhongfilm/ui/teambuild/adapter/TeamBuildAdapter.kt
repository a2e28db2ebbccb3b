/*
 * Lists TeamBuild notices. Each row inflates item_list_teambuild, and onBindDefaultViewHolder
 * copies one item's portrait, title, start time, shooting address, description and poster name
 * into it. The date and address lines use the same label prefixes that the detail screen shows for
 * these fields.
 */
package com.milavel.wanzhongfilm.ui.teambuild.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.teambuild.bean.TeamBuild

class TeamBuildAdapter(context: Context) : BaseRecyclerAdapter<TeamBuild>(context, 2) {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false, so RecyclerView attaches the row itself.
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_list_teambuild, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder?, item: TeamBuild, position: Int) {
        // The holder is the ViewHolder created above, and its child views are looked up by id
        // again on every bind.
        val itemView = (holder as ViewHolder).itemView
        // The portrait is loaded through GlideUtitls with the same false flag the detail screen
        // uses.
        GlideUtitls.loadPhoto(mContext, itemView.findViewById(R.id.iv_portrait), item.headPhoto, false)

        itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        itemView.findViewById<TextView>(R.id.tv_date).text = "开机时间 : ${item.starTime}"
        itemView.findViewById<TextView>(R.id.tv_location).text = "拍摄地 : ${item.shootAddr}"
        itemView.findViewById<TextView>(R.id.tv_content).text = item.productInfo
        itemView.findViewById<TextView>(R.id.tv_nick).text = item.realName
    }
}
