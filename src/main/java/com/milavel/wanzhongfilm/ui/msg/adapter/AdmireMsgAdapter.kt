/*
 * Binds like messages into list rows: the sender's avatar, name and time, a line "赞了你的…" naming
 * what was liked, the liked item's text, and an optional cover. The message flag picks both the
 * noun in that line and which fields fill the two work text views. A tap on the avatar opens the
 * sender's profile page. Each bind looks up its views with findViewById, because the view holder
 * caches none.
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

class AdmireMsgAdapter(context: Context) : BaseRecyclerAdapter<AdmireMsg>(context, 2) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext)
            .inflate(R.layout.item_list_admire_msg, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: AdmireMsg,
        position: Int
    ) {
        // onCreateDefaultViewHolder always returns this ViewHolder, so the cast holds for rows
        // made here.
        holder as ViewHolder
        val itemView = holder.itemView

        // The listener captures the bound item, so after a row is recycled a tap opens the profile
        // of the message now shown, passing userId under "param".
        itemView.findViewById<CircleImageView>(R.id.iv_portrait).setOnClickListener {
            mContext.startActivity(
                Intent(mContext, UserMainActivity::class.java).putExtra("param", item.userId)
            )
        }
        GlideUtitls.loadPhoto(mContext, itemView.findViewById<CircleImageView>(R.id.iv_portrait), item.headPhoto, false)
        itemView.findViewById<TextView>(R.id.tv_nick).text = item.realName
        itemView.findViewById<TextView>(R.id.tv_date).text = item.addTime

        //根据消息类型确定被点赞的对象
        val msgTitle = when(item.flag) {
            "31" -> {
                "视频"
            }
            "32" -> {
                "动态"
            }
            "33" -> {
                "文学"
            }
             "34" -> {
                 "小视频"
             }
             "35" -> {
                 "评论"
             }
            else -> ""
        }
        // Flags 31 (视频) and 33 (文学) fill the name and description. Flags 32, 34 and 35 clear the
        // name and show the comment instead. Any other flag writes neither view here.
        when(item.flag) {
            "31", "33" -> {//视频、文学-作品名 和 简介
                itemView.findViewById<TextView>(R.id.tv_work_name).text = item.comment
                itemView.findViewById<TextView>(R.id.tv_work_description).text =
                    item.productInfo
            }
            "32", "34", "35" -> {//动态、小视频、评论-仅显示内容
                itemView.findViewById<TextView>(R.id.tv_work_name).text = ""
                itemView.findViewById<TextView>(R.id.tv_work_description).text =
                    item.comment
            }
        }
        // For example, flag "32" gives "赞了你的动态". An unknown flag gives "赞了你的" with no noun.
        itemView.findViewById<TextView>(R.id.tv_type).text =
            "赞了你的${msgTitle}"

        // There are three cases: no video and no cover hides the image and the play mark; a video
        // shows both; a cover alone shows only the image.
        if (item.videoUrl.isNullOrEmpty() && item.coverUrl.isNullOrEmpty()) {
            //均无封面
            itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item).gone()
            itemView.findViewById<View>(R.id.iv_video_flag).gone()
        } else {
            if (!item.videoUrl.isNullOrEmpty()) {//存在视频
                itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item).visibily()
                itemView.findViewById<View>(R.id.iv_video_flag).visibily()
                // Even when a video exists, the thumbnail is loaded from coverUrl, not from
                // videoUrl.
                GlideUtitls.loadPhoto(mContext, itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item), item.coverUrl, false)
            } else {//视频为空则显示封面图
                // This branch means videoUrl is null or empty, so by the outer test coverUrl is
                // non-null and non-empty. The !! cannot throw here.
                if (item.coverUrl!!.isNotEmpty()) {
                    itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item).visibily()
                    itemView.findViewById<View>(R.id.iv_video_flag).gone()
                    GlideUtitls.loadPhoto(mContext, itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item), item.coverUrl, false)
                }
            }
        }
    }

    /**
     * It holds no view references, so each bind searches the item view again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
