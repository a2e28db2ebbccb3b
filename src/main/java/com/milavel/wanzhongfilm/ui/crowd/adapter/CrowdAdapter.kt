/*
 * Binds the crowdfunding list. Each CrowdBean fills one item_list_crowd row with its cover image,
 * title, target amount in yuan, and funding period. The mode argument is passed through to the
 * base adapter unchanged.
 */
package com.milavel.wanzhongfilm.ui.crowd.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdBean

/**
 * 众筹列表
 */
class CrowdAdapter(context: Context, mode: Int) : BaseRecyclerAdapter<CrowdBean>(context, mode){
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_crowd, parent, false))
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: CrowdBean, position: Int) {
        (holder as ViewHolder).itemView.run {
            GlideUtitls.loadPhoto(mContext, findViewById(R.id.iv_item), item.coverUrl, false)
            findViewById<TextView>(R.id.tv_title).text = item.title
            findViewById<TextView>(R.id.tv_amount).text = "目标金额 : ${item.totalMoney} 元"
            // Both times are shown exactly as received, joined by "至", for example "众筹时间 : a 至 b".
            findViewById<TextView>(R.id.tv_date).text = "众筹时间 : ${item.beginTime} 至 ${item.endTime}"
        }
    }
}
