/*
 * Holds one comment with its author's profile and its counts as strings; replies nest as a mutable
 * list of CommentItem.
 */
package com.milavel.wanzhongfilm.ui.video.bean

data class Comment(
        val cId: String,
        val regUserId: String,
        val comment: String,
        val likesCount: String,
        val replyCount: String,
        val headPhoto: String,
        val realName: String,
        val ucity: String,
        val sex: String,
        val replyList: MutableList<CommentItem>,
        val industry: String
)
