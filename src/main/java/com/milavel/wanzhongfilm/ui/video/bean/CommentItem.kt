/*
 * One reply entry: its id, text, author id and name.
 */
package com.milavel.wanzhongfilm.ui.video.bean

data class CommentItem(
        val cId : String,
        val comment : String,
        val userId : String,
        val realName : String
)
