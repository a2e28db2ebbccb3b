/*
 * Binds system notices into list rows of title, time and body text, with no images and no click
 * handling. It reuses the message data type, taking the body from comment. Each bind finds the
 * three text views again, since the holder caches none.
 */
package com.milavel.wanzhongfilm.ui.msg.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.msg.bean.AdmireMsg

/**
 * The base adapter receives the context and the value 2, the same as the like and comment
 * adapters.
 */
class SystemMsgAdapter(context: Context) : BaseRecyclerAdapter<AdmireMsg>(context, 2) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext)
            .inflate(R.layout.item_list_system_msg, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: AdmireMsg,
        position: Int
    ) {
        // The cast relies on onCreateDefaultViewHolder, which creates only this ViewHolder type.
        holder as ViewHolder
        val itemView = holder.itemView

        itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        itemView.findViewById<TextView>(R.id.tv_date).text = item.addTime
        // The notice body is read from comment, and title fills the heading.
        itemView.findViewById<TextView>(R.id.tv_content).text = item.comment
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
