/*
 * Shows each collected literature entry as one row of item_list_vlayout_original_literature_five,
 * filled entirely from the Letter bean during onBindDefaultViewHolder, with no click handling.
 * Views are looked up by id on each bind, so a recycled row is overwritten with the current item's
 * cover, title, author and info.
 */
package com.milavel.wanzhongfilm.ui.user.adapter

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
import com.milavel.wanzhongfilm.ui.user.bean.Letter

class MyCollectLiteratureAdapter(context: Context):BaseRecyclerAdapter<Letter>(context,2) {


    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_vlayout_original_literature_five,
                parent,
                false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder?,
        item: Letter,
        position: Int
    ) {
        (holder as ViewHolder).apply {
            this.itemView.apply {
                val iv_item = findViewById<QMUIRadiusImageView>(R.id.iv_item)
                GlideUtitls.loadPhoto(mContext, iv_item, item.coverUrl,false)
                findViewById<TextView>(R.id.tv_title).text = item.title
                // The label is a string template, so a null author would show as "作者 : null".
                findViewById<TextView>(R.id.tv_author).text = "作者 : ${item.author}"
                findViewById<TextView>(R.id.tv_info).text = item.productInfo
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
