package com.milavel.wanzhongfilm.ui.msg.bean

/**
 * A message row of message/informListPhone.do: likes (flag 31-35), comments (51-54) and system
 * notices share this shape.
 */
data class AdmireMsg(
    val userId: String = "",
    val headPhoto: String = "",
    val realName: String = "",
    val addTime: String = "",
    val flag: String = "",
    val comment: String = "",
    val productInfo: String = "",
    val title: String = "",
    val videoUrl: String? = null,
    val coverUrl: String? = null
)
