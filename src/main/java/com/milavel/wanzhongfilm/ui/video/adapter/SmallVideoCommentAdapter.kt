/*
 * Backs a list of String items with item_list_dynamic_comment rows. The bind step reads nothing
 * from the item, so each row shows the layout exactly as inflated.
 */
package com.milavel.wanzhongfilm.ui.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.wanzhongfilm.R

class SmallVideoCommentAdapter (context: Context) : BaseRecyclerAdapter<String>(context, 0) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_dynamic_comment, parent, false)
        val vh = ViewHolder(view)
        return vh
    }

    /**
     * The item and position are not used, and no view is changed here.
     */
    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: String, position: Int) {
        val vh = holder as ViewHolder
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
