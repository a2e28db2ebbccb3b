/*
 * Binds each EquipmentSpace in a list row: avatar, title, city, price, description, release
 * picture and real name, laid out the same way as the venue detail screen's header. Both image
 * paths go through StringUtils.getPhoto before Glide loads them. The base adapter is built with 2
 * as its second argument.
 */
package com.milavel.wanzhongfilm.ui.equipment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.equipment.bean.EquipmentSpace
import kotlinx.android.synthetic.main.item_list_equipment.view.*

class EquipmentAdapter(context: Context) :
    BaseRecyclerAdapter<EquipmentSpace>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
        ViewHolder(
            LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_list_equipment, parent, false)
        )

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: EquipmentSpace,
        position: Int
    ) {
        // The cast holds because onCreateDefaultViewHolder is the only place these holders are
        // made.
        with((holder as ViewHolder).itemView) {
            GlideUtitls.loadPhoto(mContext, iv_portrait, StringUtils.getPhoto(item.headPhoto), false)
            tv_title.text = item.title
            // City and price are put into fixed Chinese labels, with "元" appended after the price.
            tv_location.text = "区域 : ${item.city}"
            tv_price.text = "价格 : ${item.money}元"
            tv_content.text = item.describesPhone
            // The row's large image comes from releasePic, while iv_portrait above shows
            // headPhoto.
            GlideUtitls.loadPhoto(mContext, iv_item, StringUtils.getPhoto(item.releasePic), false)
            tv_nick.text = item.realName
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
