/*
 * One top-level comment with its author's name and photo, a like flag held as a String, and its
 * nested replies.
 */
package com.milavel.wanzhongfilm.ui.dynamic.bean

data class DynamicComment(
    val cId: String,
    val userId: String,
    val comment: String,
    val isLikes: String,
    val headPhoto: String,
    val realName: String,
    val replyList: List<DynamicCommentItem>
)
