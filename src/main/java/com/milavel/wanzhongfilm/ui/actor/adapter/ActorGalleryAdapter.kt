/*
 * Binds ActorGallery items as image tiles. Each bind loads imgUrl into the tile and sets a click
 * listener that opens ImageGalleryActivity with the value StringUtils.getPhoto returns for that
 * url.
 */
package com.milavel.wanzhongfilm.ui.actor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.media.ImageGalleryActivity
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.actor.bean.ActorGallery

class ActorGalleryAdapter(context: Context) : BaseRecyclerAdapter<ActorGallery>(
    context,
    0
) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, viewtype: Int): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_actor_gallery, parent, false))

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: ActorGallery, position: Int) {
        val h = holder as ViewHolder
        item.apply {
            GlideUtitls.loadPhoto(mContext, h.itemView.findViewById<View>(R.id.iv_item) as ImageView, imgUrl, false)
            // The listener is replaced on every bind, so a recycled row opens the image of the
            // item it now shows rather than the one it first held.
            h.itemView.setOnClickListener {
                ImageGalleryActivity.show(mContext, StringUtils.getPhoto(imgUrl))
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
