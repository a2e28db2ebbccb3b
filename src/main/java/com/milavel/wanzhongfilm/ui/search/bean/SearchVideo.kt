/*
 * Holds one video search hit. Every field is a String, even width, height and play count.
 */
package com.milavel.wanzhongfilm.ui.search.bean

data class SearchVideo(
    val addTime: String,
    val author: String,
    val coverUrl: String,
    val height: String,
    val id: String,
    val playsCount: String,
    val productInfo: String,
    val title: String,
    val typeName: String,
    val userId: String,
    val videoUrl: String,
    val width: String
)
