package com.milavel.wanzhongfilm.ui.video.bean

import java.io.Serializable

/**
 * CommonType - 类型
 */
data class CommonType(
        val typeId: String,
        val photoUrl: String,
        val logoUrl: String,
        val typeName: String
) : Serializable
