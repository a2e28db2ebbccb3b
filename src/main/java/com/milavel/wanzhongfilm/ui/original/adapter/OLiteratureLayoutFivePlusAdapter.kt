/*
 * Shows OriginalVideo items for a vlayout section placed by the given LayoutHelper, using the
 * item_list_vlayout_original_literature_five_plus layout. It fills the same fields as
 * OLiteratureLayoutFiveAdapter: cover, title, author line and product info. A tap on a row starts
 * LiteratureDetailActivity with the item's id. The layout resource and the view type constant are
 * the only differences between the two adapters.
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

class OLiteratureLayoutFivePlusAdapter(context: Context, helper: LayoutHelper) : BaseVLayoutRecyclerAdapter<OriginalVideo>(context, helper, 0) {

    /**
     * Each position reports 7, so the section has one view type. That value differs from the 5 in
     * OLiteratureLayoutFiveAdapter, so holders inflated from this layout are not handed to that
     * adapter's rows.
     */
    override fun getItemViewType(position: Int): Int {
        return 7
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_list_vlayout_original_literature_five_plus, parent, false)
        return ViewHolder(v)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: OriginalVideo, position: Int) {
        // The cast throws ClassCastException if the holder was not created by
        // onCreateDefaultViewHolder above.
        val vh = holder as ViewHolder
        GlideUtitls.loadPhoto(mContext, vh.itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item), item.coverUrl, false)
        vh.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        vh.itemView.findViewById<TextView>(R.id.tv_author).text = "作者 : ${item.author}"
        vh.itemView.findViewById<TextView>(R.id.tv_info).text = item.productInfo
        // The click handler is reassigned on each bind, so a recycled row never keeps the id of an
        // item it showed earlier.
        vh.itemView.setOnClickListener {
            val intent = Intent(mContext, LiteratureDetailActivity::class.java)
            // The id goes under the "param" extra key, the same key OLiteratureLayoutFiveAdapter
            // uses.
            intent.putExtra("param", item.id)
            mContext.startActivity(intent)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
