/*
 * Renders a vertical timeline of order states, one row per State showing its name and time. The
 * first row is highlighted with dark text and the lit icon, and later rows are greyed with the
 * plain icon. The connector lines above and below each icon are switched by position, so the first
 * row has no line above it and the last row has none below it.
 */
package com.milavel.wanzhongfilm.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.user.bean.State
import kotlinx.android.synthetic.main.item_list_order_step.view.*

class OrderStepAdapter(context: Context) : BaseRecyclerAdapter<State>(context, 0) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_list_order_step, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder?, item: State, position: Int) {
        (holder as ViewHolder).itemView.apply {
            // Rows are recycled, so each branch sets the lines, icon and colour explicitly.
            // Otherwise a reused row could keep the first row's highlight.
            if (position == 0) {
                line_head.gone()
                line_footer.visibily()
                iv_logo.setImageResource(R.mipmap.ic_order_step_light)
                tv_name.setTextColor(Color.parseColor("#333333"))
            } else {
                line_head.visibily()
                // The footer is shown here first so that a row reused from the last position gets
                // its line back. The check below then hides it again only for the current last
                // row.
                line_footer.visibily()
                tv_name.setTextColor(Color.parseColor("#AAAAAA"))
                iv_logo.setImageResource(R.mipmap.ic_order_step)
                // The last step has no connecting line below it
                if (position == itemCount - 1) {
                    line_footer.gone()
                }
            }
            // Text is set for every position after the styling, whichever branch ran.
            tv_name.text = item.stateName
            tv_date.text = item.stateTime
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
