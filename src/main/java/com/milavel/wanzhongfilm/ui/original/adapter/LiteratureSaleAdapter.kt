/*
 * Shows OriginService items as rows from item_list_literature_sale, with a photo, title, author
 * line and price text. Rows are inflated in onCreateDefaultViewHolder and filled in
 * onBindDefaultViewHolder. The empty ViewHolder means views are found by id on every bind. The
 * price cell is the only field whose text depends on the value.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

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

class LiteratureSaleAdapter(context: Context) : BaseRecyclerAdapter<OriginService>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_list_literature_sale, parent, false)
        return ViewHolder(v)
    }

    /**
     * The holder parameter is nullable here, but the cast below does not allow null, so a null
     * holder fails at the cast.
     */
    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder?, item: OriginService, position: Int) {
        val vh = holder as ViewHolder
        GlideUtitls.loadPhoto(mContext, vh.itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item), item.photoUrl, false)
        vh.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        vh.itemView.findViewById<TextView>(R.id.tv_author).text = "作者 : ${item.author}"
        // a price of "0" means the price is negotiable
        if ("0" == item.price) {
            vh.itemView.findViewById<TextView>(R.id.tv_price).text = "面议"
        } else {
            // Any other price is shown after a yuan sign, so "35" reads "¥35".
            vh.itemView.findViewById<TextView>(R.id.tv_price).text = "¥${item.price}"
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
