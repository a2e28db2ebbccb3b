/*
 * Binds crowdsourcing project rows in item_list_teambuild. Each row shows the publisher's photo,
 * the title, start date, location, description and the publisher's name. These are the same fields
 * the project detail page shows at its top.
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
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingProjectBean

/**
 * 众包项目列表
 */
class CrowdSourcingProjectAdapter(context: Context, mode: Int) : BaseRecyclerAdapter<CrowdSourcingProjectBean>(context, 2){
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_teambuild, parent, false))
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: CrowdSourcingProjectBean, position: Int) {
        (holder as ViewHolder).itemView.run {
            GlideUtitls.loadPhoto(mContext, findViewById(R.id.iv_portrait), item.headPhoto, false)
            findViewById<TextView>(R.id.tv_title).text = item.title
            findViewById<TextView>(R.id.tv_date).text = "开机时间 : ${item.starTime}"
            findViewById<TextView>(R.id.tv_location).text = "拍摄地 : ${item.city}"
            // An empty description falls back to the placeholder text, the same as on the detail
            // page.
            findViewById<TextView>(R.id.tv_content).text = if (item.detailsPhone.isEmpty()) "暂无简介..." else item.detailsPhone
            findViewById<TextView>(R.id.tv_nick).text = item.realName
        }
    }
}
