/*
 * Holds the details of one video as a data class: every scalar field, including counts, sizes and
 * flags, is kept as a String, while videoList nests OriginalVideo entries.
 */
package com.milavel.wanzhongfilm.ui.video.bean

import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo

/**
 * Only isLikes, isFocus and isCollect are var, so those flags can change on a held instance;
 * equals, hashCode and copy cover every constructor field.
 */
data class VideoDetail(
    val typeName: String,
    val typeId: String,
    val addTime: String,
    val author: String,
    val coverUrl: String,
    val direct: String,
    val dismissReason: String,
    val height: String,
    val id: String,
    var isLikes: String,
    val isOriginal: String,
    val lyrics: String,
    val playsCount: String,
    val productInfo: String,
    val starring: String,
    val state: String,
    val title: String,
    val userId: String,
    val realName: String,
    val headPhoto: String,
    var isFocus: String,
    var isCollect: String,
    val videoList: List<OriginalVideo>,
    val videoSize: String,
    val videoUrl: String,
    val width: String,
    val forwardUrl: String,
    val chapterList: List<Character>,
)
