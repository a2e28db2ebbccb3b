/*
 * Holds one user found by search, with every field kept as a string.
 */
package com.milavel.wanzhongfilm.ui.search.bean

import java.io.Serializable

data class SearchUser(
    val city: String,
    val focusCount: String,
    val headPhoto: String,
    val id: String,
    var isFocus: String,
    val realName: String,
    val addTime: String
): Serializable
