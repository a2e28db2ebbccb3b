package com.milavel.wanzhongfilm.ui.video.bean

import java.io.Serializable

// 原版服务详情
data class OriginSeriveDetail(
    val addTime: String,
    val author: String,
    val height: String,
    val heights: String,
    val id: String,
    val linkPhone: String,
    val logoUrl: String,
    val photoUrl: String,
    val price: String,
    val serviceName: String,
    val sid: String,
    val title: String,
    val wechat: String,
    val width: String,
    val widths: String,
    val detailWebUrl: String,
    val typeName: String
) : Serializable
