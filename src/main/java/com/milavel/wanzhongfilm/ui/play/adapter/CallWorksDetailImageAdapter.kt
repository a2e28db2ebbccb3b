/*
 * Shows each image path string as a fixed-size rounded image from item_list_image, resolving the
 * path with StringUtils.getPhoto before GlideUtitls loads it.
 */
package com.milavel.wanzhongfilm.ui.play.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.dp
import com.milavel.wanzhongfilm.R

class CallWorksDetailImageAdapter(context: Context) :
    BaseRecyclerAdapter<String>(context, 0) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_image,
                parent, false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: String,
        position: Int
    ) {
        val itemView = (holder as ViewHolder).itemView

        // Casting to MarginLayoutParams requires the image's parent in the layout to supply
        // margin-capable params, otherwise this line throws.
        val layoutParams = itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item).layoutParams as ViewGroup.MarginLayoutParams
        // Width and height are set to 335 through the dp extension on every bind, whatever size
        // the inflated layout declared.
        layoutParams.width = 335.dp
        layoutParams.height = 335.dp
        // Reassigning the params makes the view take the new size, because mutating the object
        // alone does not request a layout.
        itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item).layoutParams = layoutParams

        GlideUtitls.loadPhoto(
            mContext,
            itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item), StringUtils.getPhoto(item), false
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
