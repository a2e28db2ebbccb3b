/*
 * Holds one film hit as strings only, even height, width and play count, so callers must parse
 * numbers.
 */
package com.milavel.wanzhongfilm.ui.search.bean

data class SearchFilm(
    val addTime: String,
    val author: String,
    val coverUrl: String,
    val height: String,
    val id: String,
    val playsCount: String,
    val productInfo: String,
    val title: String,
    val typeName: String,
    val userId: String,
    val videoUrl: String,
    val width: String
)
