/*
 * Renders NewsBean items into the same item_list_news row layout as HNewsAdapter, through
 * BaseRecyclerAdapter's default view holder hooks. Rows show cover, title and time only; no tap
 * handling is set here.
 */
package com.milavel.wanzhongfilm.ui.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.news.bean.NewsBean

class NewsAdapter(context: Context) : BaseRecyclerAdapter<NewsBean>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_list_news, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: NewsBean,
        position: Int
    ) {
        // This smart cast holds because onCreateDefaultViewHolder creates only this ViewHolder; a
        // holder of any other type would throw ClassCastException.
        holder as ViewHolder
        holder.itemView.run {
            // The cover path is built from picUrl by StringUtils.getPhoto and passed to Glide with
            // the same arguments HNewsAdapter uses.
            GlideUtitls.loadPhoto(
                mContext,
                findViewById<ImageView>(R.id.iv_cover),
                StringUtils.getPhoto(item.picUrl),
                true
            )
            findViewById<TextView>(R.id.tv_title).text = item.title
            findViewById<TextView>(R.id.tv_time).text = item.addTime
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
