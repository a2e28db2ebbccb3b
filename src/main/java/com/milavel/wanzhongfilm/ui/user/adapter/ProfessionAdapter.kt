/*
 * Shows type entries as toggleable items where several can be selected at once. The selection is
 * kept in mSelected, apart from the adapter's data. addSelect replaces it and redraws, clicks add
 * or remove single entries, and getMSelected exposes it. Membership is decided by TypeBean
 * equality through contains and remove.
 */
package com.milavel.wanzhongfilm.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.user.bean.TypeBean
import kotlinx.android.synthetic.main.item_list_flex_use.view.*

class ProfessionAdapter(context: Context) : BaseRecyclerAdapter<TypeBean>(context, 0) {
    private val mSelected: MutableList<TypeBean> = mutableListOf()

    // Returns the backing list itself rather than a copy, so later clicks change what a caller
    // already holds.
    fun getMSelected(): List<TypeBean> {
        return mSelected
    }

    // Replaces the whole selection, then rebinds every row so each isSelected reflects the new
    // list.
    fun addSelect(list: List<TypeBean>) {
        mSelected.clear()
        mSelected.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_flex_use, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder?, item: TypeBean, position: Int) {
        val h = holder as ViewHolder
        h.itemView.item.text = item.typeName
        // Restores the selected state on every bind, since recycled rows would otherwise show
        // stale selection.
        h.itemView.item.isSelected = mSelected.contains(item)
        // Toggle the selection of this type on click
        h.itemView.item.setOnClickListener {
            // Only this row's view is updated, with no notify call, because no other row's state
            // changes.
            if (mSelected.contains(item)) {
                mSelected.remove(item)
                h.itemView.item.isSelected = false
            } else {
                mSelected.add(item)
                h.itemView.item.isSelected = true
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
