/*
 * Binds SearchDynamic entries into item_list_dynamic rows for a vlayout list, and a tap on a row
 * opens DynamicDetailActivity with the entry's id under the param extra. Because rows are
 * recycled, each optional part of the row is set both ways on every bind: shown with fresh data,
 * or hidden. This keeps an earlier entry's content from showing up in the next one.
 */
package com.milavel.wanzhongfilm.ui.search.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.bean.ImgBean
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.base.view.HJzvd
import com.milavel.base.view.PicturesLayout
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.dynamic.activity.DynamicDetailActivity
import com.milavel.wanzhongfilm.ui.search.bean.SearchDynamic
import com.milavel.wanzhongfilm.view.AvatarView

class VlayoutDynamicAdapter(context: Context, helper: LayoutHelper) :
    BaseVLayoutRecyclerAdapter<SearchDynamic>(context, helper, 0) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_dynamic, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: SearchDynamic, position: Int) {
        // Casts to the nested ViewHolder that onCreateDefaultViewHolder builds; any other holder
        // type throws ClassCastException.
        holder as ViewHolder
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, DynamicDetailActivity::class.java)
            intent.putExtra("param", item.id)
            mContext.startActivity(intent)
        }
        holder.itemView.findViewById<AvatarView>(R.id.avatarview)
            .setData("", item.headPhoto, item.rankId)
        holder.itemView.findViewById<TextView>(R.id.tv_nick).text = item.realName
        holder.itemView.findViewById<TextView>(R.id.tv_identity).text = item.jobsName
        if (item.comment.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.tv_content).gone()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_content).visibily()
            holder.itemView.findViewById<TextView>(R.id.tv_content).text = item.comment
        }

        // A null count hides the comment label; any number, including 0, is shown as its text.
        if (item.messageCount == null) {
            holder.itemView.findViewById<TextView>(R.id.tv_comment).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_comment).text = item.messageCount.toString()
        }
        holder.itemView.findViewById<TextView>(R.id.tv_admire).text = item.likesCount
        // Only the string "1" counts as followed: the icon switches to the friend image and is
        // disabled. Any other value, including null, shows the add icon enabled.
        if ("1" == item.isFocus) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_addfriend)
                .setImageResource(R.mipmap.ic_dynamic_friend)
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_addfriend).isEnabled = false
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_addfriend)
                .setImageResource(R.mipmap.ic_dynamic_addfriend)
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_addfriend).isEnabled = true
        }
        // Clears images left from a recycled row before any new ones are set.
        holder.itemView.findViewById<PicturesLayout>(R.id.preview).removeAllImage()
        if (item.picLIst.isNotEmpty()) {
            holder.itemView.findViewById<PicturesLayout>(R.id.preview).visibility = View.VISIBLE
            // Sized to the picture list so every slot is filled by the loop below. For example,
            // three pictures give an array of three ImgBeans, each URL first passed through
            // StringUtils.getPhoto.
            val imgBeans = arrayOfNulls<ImgBean>(item.picLIst.size)

            item.picLIst.forEachIndexed { index, s ->
                imgBeans[index] = ImgBean(StringUtils.getPhoto(s.imgUrl))
            }
            holder.itemView.findViewById<PicturesLayout>(R.id.preview).setImage(imgBeans)
        } else {
            holder.itemView.findViewById<PicturesLayout>(R.id.preview).visibility = View.GONE
        }

        // The video card and duration label are hidden first and shown again only when the entry
        // has a video URL, so a recycled row does not show the previous entry's player.
        holder.itemView.findViewById<CardView>(R.id.cardview).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_duration).visibility = View.GONE
        if (item.videoUrl.isNotEmpty()) {
            holder.itemView.findViewById<CardView>(R.id.cardview).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_duration).visibility = View.VISIBLE
            holder.itemView.findViewById<HJzvd>(R.id.video_view)
                .setUp(StringUtils.getPhoto(item.videoUrl), "")
            // The player's poster image is loaded from the cover URL so the card shows a still
            // before playback.
            GlideUtitls.loadPhoto(
                mContext,
                holder.itemView.findViewById<HJzvd>(R.id.video_view).posterImageView,
                StringUtils.getPhoto(item.coverUrl),
                false
            )
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
