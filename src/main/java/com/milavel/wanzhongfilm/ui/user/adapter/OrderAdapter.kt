/*
 * Binds each OrderBean to one row of item_list_order, showing the service name, a state label, the
 * title, the date and the total amount. The state string chooses both the label text and its
 * colour, so unpaid and in-progress orders stand out from finished or closed ones.
 */
package com.milavel.wanzhongfilm.ui.user.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.user.bean.OrderBean

class OrderAdapter(context: Context) : BaseRecyclerAdapter<OrderBean>(context, 2) {
    override fun onCreateDefaultViewHolder(
        parent: ViewGroup?,
        type: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_order,parent,false))
    }

    /**
     * Lint's SetTextI18n warning is suppressed because the amount text is built with a template in
     * code.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder?,
        item: OrderBean,
        position: Int
    ) {
        (holder as ViewHolder).itemView.apply {
            findViewById<TextView>(R.id.tv_name).text = item.serviceName
            // States "0" through "3" map to four labels, and any other value shows an empty label.
            findViewById<TextView>(R.id.tv_state).text = when(item.state){
                "0"->{
                    "待付款"
                }
                "1"->{
                    "进行中"
                }
                "2"->{
                    "已完成"
                }
                "3"->{
                    "交易关闭"
                }
                else->""
            }
            // Red #FB4E36 is used when "01" contains the state, so "0" and "1" are red while "2"
            // and "3" are grey #CCCCCC. For example, state "2" shows "已完成" in grey.
            if ("01".contains(item.state)) {
                findViewById<TextView>(R.id.tv_state).setTextColor(Color.parseColor("#FB4E36"))
            } else {
                findViewById<TextView>(R.id.tv_state).setTextColor(Color.parseColor("#CCCCCC"))
            }
            findViewById<TextView>(R.id.tv_title).text = item.title
            findViewById<TextView>(R.id.tv_date).text = item.addTime
            // The price is inserted as it is after the ¥ sign, with no formatting applied here.
            findViewById<TextView>(R.id.tv_money).text = "订单金额: ¥${item.totalPrice}"
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
