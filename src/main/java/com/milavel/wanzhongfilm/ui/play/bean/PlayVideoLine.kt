/*
 * Immutable value holder for one media entry with its addresses.
 */
package com.milavel.wanzhongfilm.ui.play.bean

/**
 * Width and height are Strings and need parsing for layout math.
 */
data class PlayVideoLine(
    val addTime: String,
    val lines: String,
    val height: String,
    val id: String,
    val imgUrl: String,
    val videoUrl: String,
    val width: String
)
