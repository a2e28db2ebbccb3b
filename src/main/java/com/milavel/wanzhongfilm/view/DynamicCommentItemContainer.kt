/*
 * Renders a vertical stack of comment rows, one inflated view per item, each showing the author
 * name, the comment text and the date. Every setData call rebuilds the rows from scratch.
 */
package com.milavel.wanzhongfilm.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicCommentItem

class DynamicCommentItemContainer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setData(items: List<DynamicCommentItem>) {
        // Clearing first keeps repeated calls from stacking old rows, and an empty list leaves the
        // container blank.
        removeAllViews()

        if (items.isEmpty()) return

        items.forEach {
            // Inflated without a parent, so the row's own layout attributes are dropped and
            // addView uses this layout's default params.
            val view = LayoutInflater.from(context).inflate(R.layout.item_list_dynamic_comment_item, null, false)
            // A full-width colon is appended directly after the author's name.
            view.findViewById<TextView>(R.id.tv_nick).text = it.realName + "："
            view.findViewById<TextView>(R.id.tv_content).text = it.comment
            view.findViewById<TextView>(R.id.tv_date).text = it.addTime

            addView(view)
        }
    }
}
