package com.milavel.wanzhongfilm.ui.news.adapter

import androidx.recyclerview.widget.DiffUtil
import com.milavel.wanzhongfilm.ui.news.bean.NewsBean

/**
 * Tells HNewsAdapter's submitList which rows changed: the same article is the same id, and
 * NewsBean is a data class, so its equals compares every field.
 */
class NewsDiffCallback : DiffUtil.ItemCallback<NewsBean>() {

    override fun areItemsTheSame(oldItem: NewsBean, newItem: NewsBean): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: NewsBean, newItem: NewsBean): Boolean {
        return oldItem == newItem
    }
}
