package com.milavel.wanzhongfilm.ui.user.bean

/**
 * Holds one user entry, where only isFocus and position are mutable, so both can be changed in
 * place.
 */
data class FocusBean(
    val addTime: String,
    val headPhoto: String,
    val id: String,
    var isFocus: String,
    val realName: String,
    val userId: String,
    var position: Int
)
