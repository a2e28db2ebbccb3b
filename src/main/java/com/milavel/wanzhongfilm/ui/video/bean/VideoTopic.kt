/*
 * Holds one topic's fields, all as read-only Strings.
 */
package com.milavel.wanzhongfilm.ui.video.bean

import java.io.Serializable

/**
 * Serializable lets instances go through standard Java object serialization.
 */
data class VideoTopic(
    val addTime: String,
    val height: String,
    val id: String,
    val photoUrl: String,
    val title: String,
    val width: String,
    val userCount: String,
    val videoCount: String,
): Serializable
