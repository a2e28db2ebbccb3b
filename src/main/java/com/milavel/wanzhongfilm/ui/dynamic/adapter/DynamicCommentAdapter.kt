/*
 * Binds DynamicComment items into item_list_dynamic_comment rows with a portrait, a nickname and
 * the comment text. A nested DynamicCommentItemContainer lists the replies and is shown only when
 * replyList has entries. A tap on the reply label posts a ResponseComment carrying the comment's
 * cId, userId and realName to the default EventBus. Subscribers elsewhere handle that event, so
 * the adapter keeps no state between binds.
 */
package com.milavel.wanzhongfilm.ui.dynamic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicComment
import com.milavel.wanzhongfilm.ui.dynamic.bean.ResponseComment
import com.milavel.wanzhongfilm.view.DynamicCommentItemContainer

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus

class DynamicCommentAdapter(context: Context) : BaseRecyclerAdapter<DynamicComment>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_dynamic_comment,parent,false))
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: DynamicComment,
        position: Int
    ) {
        val itemView = (holder as ViewHolder).itemView
        // The portrait comes from headPhoto as given, with no StringUtils processing. The call
        // throws if mContext is null.
        GlideUtitls.loadPhoto(mContext!!,itemView.findViewById<CircleImageView>(R.id.iv_portrait),item.headPhoto,false)
        itemView.findViewById<TextView>(R.id.tv_nick).text = item.realName
        itemView.findViewById<TextView>(R.id.tv_content).text = item.comment
        // The container's visibility is set on every bind, so a recycled row never keeps an
        // earlier item's replies on screen.
        if (item.replyList.isNullOrEmpty()){
            itemView.findViewById<DynamicCommentItemContainer>(R.id.container).gone()
        }else{
            itemView.findViewById<DynamicCommentItemContainer>(R.id.container).visibily()
            itemView.findViewById<DynamicCommentItemContainer>(R.id.container).setData(item.replyList)
        }
        // The event carries values captured from this bind's item.
        itemView.findViewById<TextView>(R.id.tv_responese).setOnClickListener {
            EventBus.getDefault().post(ResponseComment(item.cId,item.userId,item.realName))
        }
    }


    /**
     * The holder only wraps the inflated view.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
