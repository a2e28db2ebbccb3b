/*
 * Serializable record of one image: its id, URL, and width and height held as strings.
 */
package com.milavel.wanzhongfilm.ui.search.bean

import java.io.Serializable

data class PicLIst(
    val height: String,
    val id: String,
    val imgUrl: String,
    val width: String
): Serializable
