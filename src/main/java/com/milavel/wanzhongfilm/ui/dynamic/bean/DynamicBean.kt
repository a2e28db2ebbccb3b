/*
 * Holds one feed post as DynamicAdapter reads it: the author, text, counts, image list, and video
 * and cover URLs. isFocus, isLikes, messageCount and pos are var, so they can change after the
 * bean is created.
 */
package com.milavel.wanzhongfilm.ui.dynamic.bean

import com.milavel.wanzhongfilm.ui.equipment.bean.Image

data class DynamicBean(
    val addTime: String,
    val comment: String,
    val videoSize: String,
    val coverUrl: String,
    val forwardUrl: String,
    val headPhoto: String,
    val height: String,
    val id: String,
    val userId: String,
    var isFocus: String,
    var isLikes: String,
    val jobsName: String,
    val likesCount: String,
    var messageCount: Int,
    val picLIst: List<Image>,
    val rankId: String,
    val realName: String,
    val videoUrl: String,
    val width: String,
    // 当前关注数据变化的item索引
    var pos: Int,
)
