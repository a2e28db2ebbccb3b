/*
 * Shows each PlayVideoLine as a single text row from item_list_play_line, setting only its lines
 * text, with no images, clicks or other state.
 */
package com.milavel.wanzhongfilm.ui.play.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.play.bean.PlayVideoLine

class PlayLineAdapter(context: Context) :
    BaseRecyclerAdapter<PlayVideoLine>(context, 0) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_play_line,
                parent, false
            )
        )
    }

    /**
     * Rebinding overwrites the text every time, so a recycled row never keeps the previous item's
     * lines, and a holder not created by this adapter fails the cast.
     */
    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: PlayVideoLine,
        position: Int
    ) {
        (holder as ViewHolder).itemView.findViewById<TextView>(R.id.tv_line).text = item.lines
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
