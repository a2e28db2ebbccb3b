/*
 * Shows OriginalVideo items for a vlayout section placed by the given LayoutHelper, using the
 * item_list_vlayout_original_literature_five layout. Each row has a cover, title, author line and
 * product info. Tapping a row opens LiteratureDetailActivity for that item. Rows are inflated in
 * onCreateDefaultViewHolder and filled, with their click handler, in onBindDefaultViewHolder.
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

class OLiteratureLayoutFiveAdapter(context: Context, helper: LayoutHelper) : BaseVLayoutRecyclerAdapter<OriginalVideo>(context, helper, 0) {

    /**
     * Every position returns the same constant, so all rows share one view type. It differs from
     * the 7 in OLiteratureLayoutFivePlusAdapter, so RecyclerView keeps holders built from the two
     * layouts apart.
     */
    override fun getItemViewType(position: Int): Int {
        return 5
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_list_vlayout_original_literature_five, parent, false)
        return ViewHolder(v)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: OriginalVideo, position: Int) {
        val vh = holder as ViewHolder
        GlideUtitls.loadPhoto(mContext, vh.itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item), item.coverUrl, false)
        vh.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        vh.itemView.findViewById<TextView>(R.id.tv_author).text = "作者 : ${item.author}"
        vh.itemView.findViewById<TextView>(R.id.tv_info).text = item.productInfo
        // The listener is set again on every bind and replaces the one from the row's earlier
        // item. A recycled row therefore opens the item it shows now.
        vh.itemView.setOnClickListener {
            val intent = Intent(mContext, LiteratureDetailActivity::class.java)
            // The detail screen gets the item id under the "param" key.
            intent.putExtra("param", item.id)
            mContext.startActivity(intent)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
