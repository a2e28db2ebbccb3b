/*
 * Holds one list entry with name, photo and profession fields; every field is a mutable String,
 * flags and counts included.
 */
package com.milavel.wanzhongfilm.ui.actor.bean

data class TalentListBean(
    var city: String,
    var id: String,
    var info: String,
    var isCollect: String,
    var isFriend: String,
    var isFocus: String,
    var isLine: String,
    var likesCount: String,
    var photoUrl: String,
    var professionId: String,
    var realName: String,
    var releaseCount: String,
    var sex: String,
    var userId: String,
    var worksCount: String,
)
