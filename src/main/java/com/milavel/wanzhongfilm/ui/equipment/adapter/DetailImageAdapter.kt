/*
 * Shows a detail's photo list, giving each ImageView a fixed width of 335dp and a height scaled to
 * keep the image's aspect ratio, then loading the URL with Glide. The base adapter is built with 0
 * as its second argument.
 */
package com.milavel.wanzhongfilm.ui.equipment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.dp
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.equipment.bean.Image
import kotlinx.android.synthetic.main.item_list_image.view.*

class DetailImageAdapter(context: Context) :
    BaseRecyclerAdapter<Image>(context, 0) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
        ViewHolder(
            LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_list_image, parent, false)
        )

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Image, position: Int) {
        with((holder as ViewHolder).itemView) {
            val params = iv_item.layoutParams as ViewGroup.MarginLayoutParams
            params.width = 335.dp
            // Height = width × imageHeight / imageWidth; the product is computed in Int, then
            // divided as Float and truncated. Example at density 1: 335 × 500 / 1000 = 167.5,
            // giving 167. A zero width or height uses 195dp instead, avoiding division by zero.
            params.height = if (item.width != 0 && item.height != 0) {
                ((params.width * item.height).toFloat() / item.width).toInt()
            } else {
                195.dp
            }
            // Setting layoutParams again makes the view lay out with the new size, since recycled
            // views keep the previous item's size otherwise.
            iv_item.layoutParams = params

            GlideUtitls.loadPhoto(mContext, iv_item, item.imgUrl, false)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
