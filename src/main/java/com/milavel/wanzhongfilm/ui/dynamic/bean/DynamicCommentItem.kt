/*
 * One reply inside a comment's replyList, with its text, author and time all held as Strings.
 */
package com.milavel.wanzhongfilm.ui.dynamic.bean

data class DynamicCommentItem(
    val cId: String,
    val comment: String,
    val userId: String,
    val addTime: String,
    val realName: String
)
