/*
 * Immutable value holder whose every field, including width, height and playsCount, is a String,
 * so numeric use needs parsing.
 */
package com.milavel.wanzhongfilm.ui.user.bean

data class Letter(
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
    val width: String,
)
