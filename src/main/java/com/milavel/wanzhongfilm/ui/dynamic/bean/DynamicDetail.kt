/*
 * Full data for one dynamic post: author, text, media (image list, video, cover) and counters,
 * most of them as Strings, with width and height also kept as text.
 */
package com.milavel.wanzhongfilm.ui.dynamic.bean

import com.milavel.wanzhongfilm.ui.equipment.bean.Image

/**
 * isFocus, isLikes and messageCount are var, so they can be changed in place without copying the
 * object.
 */
data class DynamicDetail(
    val addTime: String,
    val comment: String,
    val coverUrl: String,
    val forwardUrl: String,
    val headPhoto: String,
    val height: String,
    val id: String,
    val userId: String,
    var isFocus: String,//是否关注
    var isLikes: String,
    val jobsName: String,
    val likesCount: String,
    var messageCount: Int,
    val picLIst: List<Image>,
    val rankId: String,
    val realName: String,
    val videoUrl: String,
    val width: String,
    val videoSize: String
)
