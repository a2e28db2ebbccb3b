/*
 * Binds each Action to an inflated item_list_action row. The picture is loaded through
 * StringUtils.getPhoto, and the title, address and time range are filled in as text. The state
 * code chooses the status icon.
 */
package com.milavel.wanzhongfilm.ui.action.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.action.bean.Action
import kotlinx.android.synthetic.main.item_list_action.view.*

class ActionAdapter(context: Context):BaseRecyclerAdapter<Action>(context,2) {
    override fun onCreateDefaultViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val view=LayoutInflater.from(mContext).inflate(R.layout.item_list_action,viewGroup,false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Action, position: Int) {
        // The cast holds because onCreateDefaultViewHolder only ever returns this ViewHolder.
        val holderView = holder as ViewHolder
        val rootView = holderView.itemView
        GlideUtitls.loadPhoto(mContext,rootView.iv_item,StringUtils.getPhoto(item.picUrl),false)
        rootView.tv_title.text=item.title
        rootView.tv_location.text="地点 : ${item.address}"
        rootView.tv_date.text="${item.startTime}至${item.endTime}"
        // "0" maps to the pre icon and "1" to the going icon. Any other value, including "2" or an
        // unexpected code, maps to the finish icon.
        val ivRes = when(item.state){
            "0"->{R.mipmap.ic_action_pre}
            "1"->{R.mipmap.ic_action_going}
            else->{R.mipmap.ic_action_finish}
        }
        rootView.iv_progress.setImageResource(ivRes)
    }

    // Plain holder; row views are reached through synthetic ids on itemView.
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
}
