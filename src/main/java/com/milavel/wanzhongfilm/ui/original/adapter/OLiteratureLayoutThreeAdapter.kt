/*
 * Binds each OriginalVideo to a card showing its cover image and title, and tapping the card opens
 * LiteratureDetailActivity with the item's id under the "param" extra. A holder is inflated from
 * one layout and cast back on bind, and the child views are looked up on every bind. Every
 * position reports the same view type.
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
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.literature.activity.LiteratureDetailActivity
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo

/**
 * 原创:文学的适配器三
 */
class OLiteratureLayoutThreeAdapter(context: Context,helper: LayoutHelper) :
    BaseVLayoutRecyclerAdapter<OriginalVideo>(context, helper, 0) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_list_vlayout_original_literature_three, parent,false))
        return holder
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: OriginalVideo,
        pos: Int
    ) {
        // This local shadows the holder parameter with the same name; the cast is safe because
        // onCreateDefaultViewHolder only creates this ViewHolder.
        var holder: OLiteratureLayoutThreeAdapter.ViewHolder = holder as OLiteratureLayoutThreeAdapter.ViewHolder
        holder.itemView.apply {
            val iv_item: QMUIRadiusImageView = findViewById(R.id.iv_item)
            val tv_title = findViewById<TextView>(R.id.tv_title)
            // The cover is loaded from item.coverUrl into the rounded image view through the
            // project's Glide helper.
            GlideUtitls.loadPhoto(mContext, iv_item, item.coverUrl, false)
            tv_title.setText(item.title)

            // The listener captures this bind's item, so when a recycled view is bound again the
            // new listener replaces the old one and opens the new item.
            setOnClickListener {
                mContext.startActivity(Intent(mContext, LiteratureDetailActivity::class.java).putExtra("param", item.id))
            }
        }
    }

    /**
     * The view type is a constant, so every row uses the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return 11
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
