package com.milavel.wanzhongfilm.ui.video.bean

/**
 * Character - character description
 */
data class Character(
        val id: String,
        val title: String,
        val detailWebUrl: String
)
