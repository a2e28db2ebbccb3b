/*
 * Binds each DynamicBean post into an item_list_dynamic row: the author avatar and names, optional
 * text, the comment and like counts, a follow button, an image grid and an optional video card
 * with a cover poster. A tap on the follow button is passed to the Callback registered through
 * setCallback. Before that call, the adapter writes the row's bind-time position into the bean's
 * pos, so the receiver knows which row to refresh. Each bind sets the visibility of the text,
 * images, video card and duration again, because a recycled row may still show the previous item's
 * state.
 */
package com.milavel.wanzhongfilm.ui.dynamic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.bean.ImgBean
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.base.view.HJzvd
import com.milavel.base.view.PicturesLayout
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicBean
import com.milavel.wanzhongfilm.view.AvatarView

class DynamicAdapter(context: Context) : BaseRecyclerAdapter<DynamicBean>(context, 2) {
    /**
     * This stays null until setCallback is called, and follow taps do nothing while it is null.
     */
    private var mCallback: Callback? = null

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_list_dynamic, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: DynamicBean,
        position: Int
    ) {
        val itemView = (holder as ViewHolder).itemView
        itemView.findViewById<TextView>(R.id.tv_duration).text = item.videoSize
        itemView.findViewById<AvatarView>(R.id.avatarview).setData(
            item.userId,
            item.headPhoto,
            item.rankId
        )
        itemView.findViewById<TextView>(R.id.tv_nick).text = item.realName
        itemView.findViewById<TextView>(R.id.tv_identity).text = item.jobsName
        // A null or empty comment hides the text view. Otherwise the view is made visible again,
        // because a recycled row may have been hidden by an earlier item.
        if (item.comment.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_content).gone()
        } else {
            itemView.findViewById<TextView>(R.id.tv_content).visibily()
            itemView.findViewById<TextView>(R.id.tv_content).text = item.comment
        }
        itemView.findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.tv_comment).text = item.messageCount.toString()
        itemView.findViewById<TextView>(R.id.tv_admire).text = item.likesCount
        // The follow icon becomes the friend image and is disabled only when isFocus is exactly
        // the string "1". Any other value shows the add-friend icon and enables it again.
        if ("1" == item.isFocus) {
            itemView.findViewById<AppCompatImageView>(R.id.iv_addfriend).setImageResource(R.mipmap.ic_dynamic_friend)
            itemView.findViewById<AppCompatImageView>(R.id.iv_addfriend).isEnabled = false
        } else {
            itemView.findViewById<AppCompatImageView>(R.id.iv_addfriend).setImageResource(R.mipmap.ic_dynamic_addfriend)
            itemView.findViewById<AppCompatImageView>(R.id.iv_addfriend).isEnabled = true
        }
        // The listener is replaced on each bind and captures this bind's item and position. The
        // pos handed to the callback is therefore the position at bind time.
        itemView.findViewById<AppCompatImageView>(R.id.iv_addfriend).setOnClickListener {
            mCallback?.let {
                item.pos = position
                it.focus(item)
            }
        }
        // Images from the previous bind are cleared before the new list is checked.
        itemView.findViewById<PicturesLayout>(R.id.preview).removeAllImage()
        if (item.picLIst.isNullOrEmpty().not()) {
            itemView.findViewById<PicturesLayout>(R.id.preview).visibility = View.VISIBLE
            // The array is sized to the list and every slot is filled. For example, three images
            // give three ImgBean entries, each built from an imgUrl passed through
            // StringUtils.getPhoto.
            val photos = arrayOfNulls<ImgBean>(item.picLIst.size)
            for (i in photos.indices) {
                photos[i] = ImgBean(
                    StringUtils.getPhoto(item.picLIst.get(i).imgUrl)
                )
            }
            itemView.findViewById<PicturesLayout>(R.id.preview).setImage(photos)
        } else {
            itemView.findViewById<PicturesLayout>(R.id.preview).visibility = View.GONE
        }
        // The video card and duration are hidden first and shown again only when videoUrl is not
        // empty. For example, an empty videoUrl has length 0, so both stay hidden.
        itemView.findViewById<CardView>(R.id.cardview).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tv_duration).visibility = View.GONE
        if (item.videoUrl.length > 0) {
            itemView.findViewById<CardView>(R.id.cardview).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_duration).visibility = View.VISIBLE
            // The player gets the processed video URL and an empty string as its second argument.
            itemView.findViewById<HJzvd>(R.id.video_view).setUp(
                StringUtils.getPhoto(item.videoUrl), ""
            )
            // The cover is loaded into the player's own poster view. The call throws if mContext
            // is null.
            GlideUtitls.loadPhoto(
                mContext!!,
                itemView.findViewById<HJzvd>(R.id.video_view).posterImageView,
                StringUtils.getPhoto(item.coverUrl),
                false
            )
        }
    }

    /**
     * The adapter holds only one callback, so each call replaces the previous one.
     */
    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    /**
     * The holder adds nothing, so binding looks up every view by id on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
