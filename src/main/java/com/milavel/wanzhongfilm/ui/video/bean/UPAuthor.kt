/*
 * Holds an author's id, name, image, work count and isFocus, all as Strings.
 */
package com.milavel.wanzhongfilm.ui.video.bean

data class UPAuthor(
    val id: String,
    val userName: String,
    val imgUrl: String,
    val workCount: String,
    val isFocus: String
)
