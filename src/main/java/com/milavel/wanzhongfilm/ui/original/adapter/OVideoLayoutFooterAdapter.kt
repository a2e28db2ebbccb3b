/*
 * Renders the single footer row of a vlayout list by turning the base adapter's numeric mState
 * into a text line and showing or hiding a loading spinner. The bound Int item is never read; each
 * bind reads mState afresh, so the footer only changes when the row is rebound after mState
 * changes.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.qmuiteam.qmui.widget.QMUILoadingView
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.wanzhongfilm.R

/**
 * The third base constructor argument is 0, and the Int item type is only a placeholder, since the
 * display depends on mState alone.
 */
class OVideoLayoutFooterAdapter(context: Context, helper: LayoutHelper): BaseVLayoutRecyclerAdapter<Int>(context, helper, 0) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_vlayout_footer, parent, false)
        return ViewHolder(view)
    }

    /**
     * Any state not listed, such as 4, falls to the empty else branch, so the text and spinner
     * keep whatever an earlier bind of this holder left in them.
     */
    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Int, position: Int) {
        val viewHolder = holder as ViewHolder
        // Visibility is reset first because a holder hidden by state 5 would otherwise stay GONE
        // when it is rebound in any other state.
        viewHolder.itemView.visibility = View.VISIBLE
        // mState: 1 end, 2/8 loading, 3 network error, 5 hidden, 6 refreshing, 7 load error
        when (mState) {
            6 -> {
                viewHolder.itemView.findViewById<TextView>(R.id.tv_footer).text = mContext.resources.getString(R.string.state_refreshing)
                viewHolder.itemView.findViewById<QMUILoadingView>(R.id.pb_footer).visibility = View.GONE
            }
            3 -> {
                viewHolder.itemView.findViewById<TextView>(R.id.tv_footer).text = mContext.resources.getString(R.string.state_network_error)
                viewHolder.itemView.findViewById<QMUILoadingView>(R.id.pb_footer).visibility = View.GONE
            }
            7 -> {
                viewHolder.itemView.findViewById<TextView>(R.id.tv_footer).text = mContext.resources.getString(R.string.state_load_error)
                viewHolder.itemView.findViewById<QMUILoadingView>(R.id.pb_footer).visibility = View.GONE
            }
            // States 2 and 8 show the same loading text, and they are the only states that make
            // the spinner visible.
            2, 8 -> {
                viewHolder.itemView.findViewById<TextView>(R.id.tv_footer).text = mContext.resources.getString(R.string.state_loading)
                viewHolder.itemView.findViewById<QMUILoadingView>(R.id.pb_footer).visibility = View.VISIBLE
            }
            5 -> {
                viewHolder.itemView.visibility = View.GONE
            }
            // The end-of-list state uses a fixed literal string rather than a string resource.
            1 -> {
                viewHolder.itemView.findViewById<TextView>(R.id.tv_footer).text = "^_^人家是有底线哒!"
                viewHolder.itemView.findViewById<QMUILoadingView>(R.id.pb_footer).visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Every position reports view type 6, unlike the 4 and 0 used by the other adapters here, so
     * RecyclerView does not hand a holder with another layout to this adapter when it pools
     * holders by type.
     */
    override fun getItemViewType(position: Int): Int {
        return 6
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
