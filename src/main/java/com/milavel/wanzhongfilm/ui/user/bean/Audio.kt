package com.milavel.wanzhongfilm.ui.user.bean

/**
 * Holds one audio entry's fields, all as strings including counts and dimensions. Only direct is
 * nullable, and it defaults to an empty string.
 */
data class Audio(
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
    val direct: String? = ""
)
