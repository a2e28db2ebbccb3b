/*
 * Carries one short video's details, with every field held as a String, sizes and counts included.
 */
package com.milavel.wanzhongfilm.ui.video.bean

/**
 * Only isLikes and likesCount are var, so they can be reassigned after construction.
 */
data class SmallVideoDetail(
    val addTime: String,
    val coverUrl: String,
    val forwardUrl: String,
    val headPhoto: String,
    val height: String,
    val id: String,
    val isFocus: String,
    var isLikes: String,
    var likesCount: String,
    val messageCount: String,
    val realName: String,
    val title: String,
    val userId: String,
    val videoUrl: String,
    val width: String,
    val topicsTitle: String
)
