/*
 * Binds comment messages into list rows: the commenter's avatar, name and time, the comment text
 * from title, the commented work's text chosen by flag, and an optional cover. A tap on the avatar
 * opens the commenter's profile page. The row data type is the same one the like adapter uses, so
 * the comment itself is read from title here.
 */
package com.milavel.wanzhongfilm.ui.msg.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.msg.bean.AdmireMsg
import com.milavel.wanzhongfilm.ui.original.activity.UserMainActivity
import de.hdodenhof.circleimageview.CircleImageView

class CommentMsgAdapter(context: Context) : BaseRecyclerAdapter<AdmireMsg>(context, 2) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext)
            .inflate(R.layout.item_list_comment_msg, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: AdmireMsg,
        position: Int
    ) {
        holder as ViewHolder
        // The cast holds because onCreateDefaultViewHolder only creates this ViewHolder type.
        val itemView = holder.itemView

        // The listener is set again on every bind, so a recycled row opens the profile of the
        // message it now shows.
        itemView.findViewById<CircleImageView>(R.id.iv_portrait).setOnClickListener {
            mContext.startActivity(
                Intent(mContext, UserMainActivity::class.java).putExtra("param", item.userId)
            )
        }

        GlideUtitls.loadPhoto(mContext, itemView.findViewById<CircleImageView>(R.id.iv_portrait), item.headPhoto, false)
        itemView.findViewById<TextView>(R.id.tv_nick).text = item.realName
        itemView.findViewById<TextView>(R.id.tv_date).text = item.addTime
        // In this row, title carries the comment, while comment is used below for the work's name
        // or content.
        itemView.findViewById<TextView>(R.id.tv_content).text = item.title

        //根据消息类型显示被评论的作品信息
        when(item.flag) {
            "51", "53" -> {//作品名 和 简介
                // Flags 51 and 53 show the work's name and description.
                itemView.findViewById<TextView>(R.id.tv_work_name).text = item.comment
                itemView.findViewById<TextView>(R.id.tv_work_description).text =
                    item.productInfo
            }
            "52", "54" -> {//仅显示内容
                // Flags 52 and 54 clear the name and show only the content. Any other flag leaves
                // both views as they were.
                itemView.findViewById<TextView>(R.id.tv_work_name).text = ""
                itemView.findViewById<TextView>(R.id.tv_work_description).text =
                    item.comment
            }
        }


        // No video and no cover hides the image and the play mark. A video shows both. A cover
        // alone shows only the image.
        if (item.videoUrl.isNullOrEmpty() && item.coverUrl.isNullOrEmpty()) {
            //均无封面
            itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item).gone()
            itemView.findViewById<View>(R.id.iv_video_flag).gone()
        } else {
            if (!item.videoUrl.isNullOrEmpty()) {//存在视频
                itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item).visibily()
                itemView.findViewById<View>(R.id.iv_video_flag).visibily()
                // The thumbnail comes from coverUrl even in the video case.
                GlideUtitls.loadPhoto(mContext, itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item), item.coverUrl, false)
            } else {//视频为空则显示封面图
                // coverUrl cannot be null or empty here, because videoUrl is null or empty and the
                // outer test failed.
                if (item.coverUrl!!.isNotEmpty()) {
                    itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item).visibily()
                    itemView.findViewById<View>(R.id.iv_video_flag).gone()
                    GlideUtitls.loadPhoto(mContext, itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item), item.coverUrl, false)
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
