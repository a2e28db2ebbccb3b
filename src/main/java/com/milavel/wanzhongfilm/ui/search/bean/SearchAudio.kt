/*
 * Immutable record of one audio search result; all twelve fields, counts and dimensions included,
 * are strings.
 */
package com.milavel.wanzhongfilm.ui.search.bean

/**
 * Unlike PicLIst and SearchDynamic, this class is not Serializable.
 */
data class SearchAudio(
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
