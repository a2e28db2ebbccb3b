/*
 * Binds NewsBean items into item_list_news rows for a RecyclerView, with list updates diffed
 * through NewsDiffCallback by ListAdapter. Each row shows the cover image, title and time, and
 * opens NewsDetailActivity for its own item when tapped.
 */
package com.milavel.wanzhongfilm.ui.news.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.news.activity.NewsDetailActivity
import com.milavel.wanzhongfilm.ui.news.bean.NewsBean

class HNewsAdapter(private val context: Context) :
    ListAdapter<NewsBean, HNewsAdapter.ViewHolder>(NewsDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_list_news, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem reads from the list last submitted to the adapter; views are looked up on every
        // bind because ViewHolder keeps no references to them.
        val news = getItem(position)
        holder.itemView.run {
            GlideUtitls.loadPhoto(
                this@HNewsAdapter.context,
                findViewById<ImageView>(R.id.iv_cover),
                StringUtils.getPhoto(news.picUrl),
                true
            )
            findViewById<TextView>(R.id.tv_title).text = news.title
            findViewById<TextView>(R.id.tv_time).text = news.addTime
            // A tap opens the article, as NewsListFragment does.
            setOnClickListener {
                // The listener is replaced on each bind, so a recycled row opens its current item.
                // The "param" extra is the key NewsDetailActivity.initBundle reads, and a null or
                // empty id makes it show a toast and return false.
                context.startActivity(Intent(context, NewsDetailActivity::class.java).putExtra("param", news.id))
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
