/*
 * Adapter over a list of String items built on BaseRecyclerAdapter. onCreateDefaultViewHolder
 * inflates item_list_detail_picture for each row and wraps it in a ViewHolder that holds no fields
 * of its own.
 */
package com.milavel.wanzhongfilm.ui.teambuild.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.wanzhongfilm.R

class ImageAdapter(context: Context) : BaseRecyclerAdapter<String>(context, 0) {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false, so RecyclerView adds the row to the list itself.
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_list_detail_picture, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: String, position: Int) {
        val itemView = (holder as ViewHolder).itemView
    }
}
