/*
 * Serializable record of one picture address and the ids it belongs to.
 */
package com.milavel.wanzhongfilm.ui.dynamic.bean

import java.io.Serializable

data class PicUrl(
    val id: String,
    val picUrl: String,
    val releaseId: String,
    val userId: String
) : Serializable
