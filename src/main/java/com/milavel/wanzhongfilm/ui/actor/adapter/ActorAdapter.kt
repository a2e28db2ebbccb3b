/*
 * Binds Actor items into a RecyclerView, each row showing a portrait, a main image whose height
 * follows the item's own width and height, and a flag that appears only when a video link exists.
 * Views are looked up by id on every bind, because the ViewHolder caches none.
 */
package com.milavel.wanzhongfilm.ui.actor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.dp
import com.milavel.base.utils.kotlin.visibily
import com.milavel.base.utils.kotlin.gone
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.actor.bean.Actor

class ActorAdapter(context: Context) : BaseRecyclerAdapter<Actor>(
    context,
    3
) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, viewtype: Int): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_actor, parent, false))

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder?, item: Actor, position: Int) {
        val h = holder as ViewHolder

        item.apply {
            GlideUtitls.loadPhoto(mContext, h.itemView.findViewById<View>(R.id.iv_portrait) as ImageView, headPhoto, false)

            // The main image keeps a fixed 175dp width, and its height is scaled by the item's
            // height/width ratio.
            var params = (h.itemView.findViewById<View>(R.id.iv_item) as ImageView).layoutParams as ViewGroup.MarginLayoutParams
            params.width = 175.dp
            var iHeight = 0
            var iWidth = 0
            var isOk = false
            // Both dimensions must be present and convert to Int; if either conversion throws,
            // isOk stays false and the 235dp default is used.
            if (height != null && width != null) {
                try {
                    iHeight = height!!.toInt()
                    iWidth = width!!.toInt()
                    isOk = true
                } catch (e: Exception) {
                }
            }
            // A zero width or height also falls back to the default, which rules out division by
            // zero. Example: width 300, height 400 gives 175dp * 400 / 300 ≈ 233dp.
            if (isOk && iWidth != 0 && iHeight != 0) {
                params.height = ((175.dp * iHeight).toFloat() / iWidth).toInt()
            } else {
                params.height = 235.dp
            }

            // Clamps the height to 186–260dp, so a tall 300x900 image (525dp) ends at 260dp and a
            // wide one ends at 186dp.
            params.height = Math.min(260.dp, params.height)
            params.height = Math.max(186.dp, params.height)

            (h.itemView.findViewById<View>(R.id.iv_item) as ImageView).layoutParams = params

            GlideUtitls.loadPhoto(mContext, h.itemView.findViewById<View>(R.id.iv_item) as ImageView, imgUrl, false)

            // The literal text "null" counts as no video, the same as null or empty.
            if (!videoUrl.isNullOrEmpty() && "null" != videoUrl) {
                h.itemView.findViewById<View>(R.id.iv_flag).visibily()
            } else {
                h.itemView.findViewById<View>(R.id.iv_flag).gone()
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
