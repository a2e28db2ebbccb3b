/*
 * Immutable record of one recommended original work; all sixteen properties, even width, height
 * and playsCount, are Strings that equals compares.
 */
package com.milavel.wanzhongfilm.ui.original.bean

data class OriginRecommend(
    val addTime: String,
    val author: String,
    val coverUrl: String,
    val dismissReason: String,
    val height: String,
    val id: String,
    val isOriginal: String,
    val playsCount: String,
    val productInfo: String,
    val state: String,
    val title: String,
    val typeName: String,
    val userId: String,
    val videoSize: String,
    val videoUrl: String,
    val width: String
)
