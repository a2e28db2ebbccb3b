/*
 * Holds one VideoTopic in a data class, compared by that topic.
 */
package com.milavel.wanzhongfilm.ui.video.bean

data class SelectTopicEvent(val topic: VideoTopic)
