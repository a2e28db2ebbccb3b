/*
 * Fills item_list_upauthor rows from UPAuthor items with the avatar, name and "作品 : n" work count.
 * The row styling depends on position: the first row gets a rounded top background and a 10dp top
 * gap, and the last row hides its divider. The holder caches nothing, so all row properties are
 * set on each bind.
 */
package com.milavel.wanzhongfilm.ui.video.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.getDp
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.video.bean.UPAuthor
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.item_list_upauthor.view.*

class OriginUpAuthorAdapter(context: Context) : BaseRecyclerAdapter<UPAuthor>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_upauthor, parent, false)
        val vh = ViewHolder(view)
        return vh
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: UPAuthor, position: Int) {
        val vh = holder as ViewHolder
        vh.itemView.apply {
            // Both branches set the background and the top margin, so a recycled row does not keep
            // the first row's rounded background or gap.
            if(position == 0){
                // The old background is cleared before the new one is applied.
                parentview.background = null
                parentview.setBackgroundResource(R.drawable.half_white_radius)
                (parentview.layoutParams as ViewGroup.MarginLayoutParams).topMargin = getDp(10)

            }else{
                (parentview.layoutParams as ViewGroup.MarginLayoutParams).topMargin = getDp(0)
                parentview.background = null
                parentview.setBackgroundColor(Color.WHITE)
            }
            // With 5 items, only position 4 hides line, and every other position shows it.
            if(position == itemCount -1) line.gone() else line.visibily()
            GlideUtitls.loadPhoto(mContext, findViewById<CircleImageView>(R.id.iv_portrait), item.imgUrl, false)
            tv_nick.text = item.userName
            tv_count.text = "作品 : ${item.workCount}"
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
