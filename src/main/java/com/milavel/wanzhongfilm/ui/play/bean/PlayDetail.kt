/*
 * Immutable value holder, like Play but without videoList or userCount.
 */
package com.milavel.wanzhongfilm.ui.play.bean

/**
 * It adds figureInfo as a String; data-class equality compares every field.
 */
data class PlayDetail(
    val addTime: String,
    val briefs: String,
    val figureInfo: String,
    val headPhoto: String,
    val id: String,
    val linesCount: String,
    val realName: String,
    val title: String,
    val typeName: String,
    val userId: String
)
