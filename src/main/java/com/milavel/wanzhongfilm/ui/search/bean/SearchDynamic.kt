/*
 * Immutable record of one dynamic search result, combining author details, flags, counts and media
 * fields, nearly all as strings.
 */
package com.milavel.wanzhongfilm.ui.search.bean

import java.io.Serializable

/**
 * PicLIst is also Serializable, so the nested picLIst entries do not stop Java serialization of
 * this object; isFocus and isLikes are strings, not booleans.
 */
data class SearchDynamic(
    val addTime: String,
    val comment: String,
    val coverUrl: String,
    val forwardUrl: String,
    val headPhoto: String,
    val height: String,
    val id: String,
    val isFocus: String,
    val isLikes: String,
    val jobsName: String,
    val likesCount: String,
    val messageCount: String,
    val picLIst: List<PicLIst>,
    val rankId: String,
    val realName: String,
    val videoUrl: String,
    val width: String
): Serializable
