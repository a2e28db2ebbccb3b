/*
 * Binds OriginService items to rows of item_list_music_sale, showing photo, title, author and a
 * price line. Each bind sets all four views from the item alone and keeps no state between rows.
 */
package com.milavel.wanzhongfilm.ui.music.adapter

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
import com.milavel.wanzhongfilm.ui.video.bean.OriginService

class MusicSaleAdapter(context: Context) : BaseRecyclerAdapter<OriginService>(
    context, 2
) {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_music_sale,
                parent,
                false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: OriginService,
        position: Int
    ) {
        val itemView = (holder as ViewHolder).itemView
        GlideUtitls.loadPhoto(
            mContext,
            itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item),
            item.photoUrl,
            false
        )
        // Every view is written on every bind, so a recycled row shows only the current item's
        // data.
        itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        itemView.findViewById<TextView>(R.id.tv_author).text = item.author
        // The price is compared as a string, so only exactly "0" gets the fixed 面议 label and any
        // other value is shown as an amount: "120" shows ¥120, and "0.00" also falls to the else
        // branch and shows ¥0.00.
        if ("0" == item.price) {
            itemView.findViewById<TextView>(R.id.tv_price).text = "面议"
        } else {
            itemView.findViewById<TextView>(R.id.tv_price).text = "¥" + item.price
        }
    }
}
