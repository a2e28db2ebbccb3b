/*
 * Renders each MusicUse as a title plus a FlexboxLayout of option buttons built from its varargs,
 * and records which option text each row has chosen. use.index on the item decides which button is
 * drawn selected, while mSelect maps row position to the chosen text for callers of getSelected. A
 * tap updates use.index, calls notifyItemChanged on that row so the buttons are redrawn from the
 * new index, and stores the tapped text.
 */
package com.milavel.wanzhongfilm.ui.music.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.bean.MusicUse

class MusicSelectUseAdapter(context: Context) : BaseRecyclerAdapter<MusicUse>(context, 0) {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Keyed by row position at bind time; a row whose use.index matches no varargs entry never
     * gets an entry.
     */
    private val mSelect: MutableMap<Int, String> = mutableMapOf()

    /**
     * Returns the adapter's own map, so later binds and taps change what a caller already holds.
     */
    fun getSelected(): Map<Int, String> {
        return mSelect
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_music_select_use,
                parent,
                false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: MusicUse,
        position: Int
    ) {
        val holder1 = (holder as ViewHolder)
        holder1.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        freshLocal(holder1.itemView.findViewById(R.id.flexlayout), item, position)
    }

    private fun freshLocal(layout: FlexboxLayout, use: MusicUse, pos: Int) {
        // Clearing first is needed because the layout belongs to a recycled row; without it the
        // options of an earlier item would stay beside the new ones.
        layout.removeAllViews()
        // The tag carries the row position into the click listener so it can rebind exactly this
        // row.
        layout.tag = pos

        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        use.varargs.forEachIndexed { index, s ->
            val childRoot = LayoutInflater.from(mContext).inflate(R.layout.item_list_flex_use, null, false)
            val child = childRoot.findViewById<QMUIRoundButton>(com.milavel.headquarters.wanzhongfilm.R.id.item)
            child.text = s
            child.tag = index
            child.isSelected = index == use.index
            // For example, varargs [A, B, C] with use.index 1 draws B as selected and sets
            // mSelect[pos] to B; tapping C sets index 2, rebinds the row and stores C.
            if (index == use.index) mSelect[pos] = s
            child.setOnClickListener {
                use.index = it.tag as Int
                notifyItemChanged(layout.tag as Int)
                mSelect[pos] = (it as QMUIRoundButton).text.toString()
            }
            layout.addView(childRoot, params)
        }
    }
}
