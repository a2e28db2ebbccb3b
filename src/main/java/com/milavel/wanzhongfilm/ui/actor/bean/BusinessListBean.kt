/*
 * Holds one company entry of a list; every field, flags and counts included, is a String.
 */
package com.milavel.wanzhongfilm.ui.actor.bean

data class BusinessListBean(
    val city :String,
    val companyName :String,
    val companyPic :String,
    val id: String,
    val industry :String,
    val info :String,
    val isCollect: String,
    val isCrowdSourcing :String,
    val isFriend :String,
    var isFocus :String,
    val isLine :String,
    val likesCount: String,
    val releaseCount: String,
    val userId :String,
    val worksCount: String,
)
