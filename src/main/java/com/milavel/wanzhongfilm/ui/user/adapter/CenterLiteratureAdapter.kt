/*
 * Shows literature-type OriginalVideo entries as list rows: onCreateDefaultViewHolder inflates the
 * row layout, and onBindDefaultViewHolder fills its cover image and text fields from one item.
 */
package com.milavel.wanzhongfilm.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo

import kotlinx.android.synthetic.main.item_list_vlayout_original_literature_five.view.*

class CenterLiteratureAdapter(context: Context) : BaseRecyclerAdapter<OriginalVideo>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        // Inflates with attachToRoot false, so the parent only supplies layout params and
        // RecyclerView attaches the row itself.
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_vlayout_original_literature_five, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: OriginalVideo,
        position: Int
    ) {
        val root = (holder as ViewHolder).itemView
        GlideUtitls.loadPhoto(mContext, root.iv_item, item.coverUrl, false)
        root.tv_title.text = item.title
        // The author follows a fixed label, so an author of "X" reads "作者 : X".
        root.tv_author.text = "作者 : ${item.author}"
        root.tv_info.text = item.productInfo
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
