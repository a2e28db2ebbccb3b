/*
 * Carries an uploaded image's URL with its integer width and height.
 */
package com.milavel.wanzhongfilm.ui.actor.bean

data class UploadPicResult(
    val imgUrl: String,
    val width :Int,
    val height :Int
)
