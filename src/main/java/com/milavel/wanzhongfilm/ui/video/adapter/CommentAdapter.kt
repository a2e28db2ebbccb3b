/*
 * Fills item_list_dynamic_comment rows from Comment items with the avatar, nickname and text. The
 * reply container is only shown or hidden: it is visible when the comment has at least one reply.
 * Tapping the reply button posts a ResponseComment on the default EventBus, and any subscriber
 * there receives it.
 */
package com.milavel.wanzhongfilm.ui.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.dynamic.bean.ResponseComment
import com.milavel.wanzhongfilm.ui.video.bean.Comment
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.item_list_dynamic_comment.view.*
import org.greenrobot.eventbus.EventBus

class CommentAdapter(context: Context) : BaseRecyclerAdapter<Comment>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_dynamic_comment, parent, false)
        val vh = ViewHolder(view)
        return vh
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Comment, position: Int) {
        val vh = holder as ViewHolder
        vh.itemView.apply {
            GlideUtitls.loadPhoto(mContext, findViewById<CircleImageView>(R.id.iv_portrait), item.headPhoto, false)

            // tv_nick, tv_content, container and tv_responese are synthetic properties resolved on
            // this itemView.
            tv_nick.text = item.realName
            tv_content.text = item.comment
            // Both null and an empty list hide the container. Both branches set visibility, so a
            // recycled row never keeps the previous state.
            if(item.replyList == null || item.replyList!!.isEmpty()){
                container.gone()
            }else{
                container.visibily()
            }
            // The listener is replaced on every bind, so a recycled row posts the comment id, user
            // id and name of its current item.
            tv_responese.setOnClickListener {
                EventBus.getDefault().post(ResponseComment(item.cId, item.regUserId,item.realName))
            }

        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
