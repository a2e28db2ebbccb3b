package com.milavel.wanzhongfilm.ui.user.bean

/**
 * Groups the audio, letter and video lists into one value, and none of them may be null.
 */
data class CollectionData(
    val audioList: List<Audio>,
    val letterList: List<Letter>,
    val videoList: List<Video>
)
