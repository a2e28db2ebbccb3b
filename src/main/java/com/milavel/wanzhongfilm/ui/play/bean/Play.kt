/*
 * Immutable value holder pairing text fields with a list of Image entries.
 */
package com.milavel.wanzhongfilm.ui.play.bean

import com.milavel.wanzhongfilm.ui.equipment.bean.Image

/**
 * Counts like linesCount and userCount are Strings and must be parsed before arithmetic; videoList
 * uses Image from the equipment bean package.
 */
data class Play(
    val addTime: String,
    val briefs: String,
    val headPhoto: String,
    val id: String,
    val linesCount: String,
    val realName: String,
    val title: String,
    val typeName: String,
    val videoList: List<Image>,
    val userCount: String,
    val userId: String
)
