/*
 * Serializable holder for an image or video URL plus pixel size.
 */
package com.milavel.wanzhongfilm.ui.equipment.bean

import java.io.Serializable

data class Image(
    val id: String,
    val videoUrl: String,
    val imgUrl: String,
    val width: Int,
    val height: Int
): Serializable
