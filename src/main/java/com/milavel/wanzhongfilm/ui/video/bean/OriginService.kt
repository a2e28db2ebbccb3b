package com.milavel.wanzhongfilm.ui.video.bean

// 原创服务
data class OriginService(
    val addTime: String,
    val author: String,
    val height: String,
    val id: String,
    val photoUrl: String,
    val price: String,
    val title: String,
    val width: String
)
