/*
 * Immutable value grouping a parent id, a friend id and a name.
 */
package com.milavel.wanzhongfilm.ui.dynamic.bean

data class ResponseComment(
    val parentId: String,
    val friendId: String,
    val name: String
)
