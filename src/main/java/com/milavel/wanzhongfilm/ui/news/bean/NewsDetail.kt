/*
 * Holds a smaller set of fields for one news item, all as strings.
 */
package com.milavel.wanzhongfilm.ui.news.bean

data class NewsDetail(
    val brief: String,
    val forwardUrl: String,
    val id: String,
    val newsContent: String,
    val picUrl: String,
    val title: String
)
