/*
 * Holds one video record; unlike SmallVideoDetail, height and width are Int and all fields are
 * read-only.
 */
package com.milavel.wanzhongfilm.ui.video.bean

data class VideoBean(
    val addTime: String,
    val coverUrl: String,
    val headPhoto: String,
    val height: Int,
    val id: String,
    val realName: String,
    val title: String,
    val userId: String,
    val videoUrl: String,
    val width: Int
)
