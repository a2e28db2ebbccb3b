/*
 * Carries the same string fields as CrowdBean plus userInfo; every field is a non-null String.
 */
package com.milavel.wanzhongfilm.ui.crowd.bean

data class CrowdDetail(
    val beginTime: String,
    val coverUrl: String,
    val detailWebUrl: String,
    val endTime: String,
    val height: String,
    val id: String,
    val title: String,
    val totalMoney: String,
    val userInfo: String,
    val width: String
)
