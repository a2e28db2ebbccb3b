/*
 * Holds one team-build detail record: every field is a string except teamPhoto, a list of Image
 * values, and equality compares all fields.
 */
package com.milavel.wanzhongfilm.ui.teambuild.bean

import com.milavel.wanzhongfilm.ui.equipment.bean.Image

data class TeamBuildDetail(
    val addTime: String,
    val ensure: String,
    val forwardUrl: String,
    val headPhoto: String,
    val id: String,
    val isFocus: String,
    val productInfo: String,
    val realName: String,
    val shootAddr: String,
    val starTime: String,
    val teamPhoto: List<Image>,
    val title: String,
    val userId: String,
    val state:String
)
