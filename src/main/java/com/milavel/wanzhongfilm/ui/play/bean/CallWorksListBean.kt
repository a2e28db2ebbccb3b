/*
 * Immutable value holder whose eleven fields are all non-null Strings.
 */
package com.milavel.wanzhongfilm.ui.play.bean

/**
 * Flag-like fields such as isLine and isSelling are Strings, not Booleans.
 */
data class CallWorksListBean(
    val author: String,
    val id: String,
    val isLine: String,
    val isOriginal: String,
    val isSelling: String,
    val photoUrl: String,
    val productInfo: String,
    val tcId: String,
    val title: String,
    val typeId: String,
    val userId: String
)
