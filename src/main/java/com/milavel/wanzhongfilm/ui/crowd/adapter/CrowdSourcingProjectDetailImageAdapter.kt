/*
 * Shows a project detail's photo list in a RecyclerView. Each row inflates item_list_image,
 * resizes its rounded image view to a fixed square, and loads the item's picUrl into it. Rows are
 * built in onCreateDefaultViewHolder and filled in onBindDefaultViewHolder, using mContext from
 * BaseRecyclerAdapter.
 */
package com.milavel.wanzhongfilm.ui.crowd.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.getDp
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingProjectDetailBean

class CrowdSourcingProjectDetailImageAdapter(context: Context) : BaseRecyclerAdapter<CrowdSourcingProjectDetailBean.PhotoList>(context, 0) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_image, parent, false))
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: CrowdSourcingProjectDetailBean.PhotoList, position: Int) {
        // The cast holds because onCreateDefaultViewHolder only creates this ViewHolder type.
        val view = (holder as ViewHolder).itemView

        // Fixed 335dp square image
        val layoutParams = view.findViewById<QMUIRadiusImageView>(R.id.iv_item).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = 335.getDp()
        layoutParams.height = 335.getDp()
        // Assigning the params back, rather than only changing them, makes the view pick up the
        // new size.
        view.findViewById<QMUIRadiusImageView>(R.id.iv_item).layoutParams = layoutParams

        // picUrl goes through StringUtils.getPhoto before loading.
        GlideUtitls.loadPhoto(mContext, view.findViewById<QMUIRadiusImageView>(R.id.iv_item), StringUtils.getPhoto(item.picUrl), false)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
