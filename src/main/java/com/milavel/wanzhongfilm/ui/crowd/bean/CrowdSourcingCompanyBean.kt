package com.milavel.wanzhongfilm.ui.crowd.bean

/**
 * 简介：在线悬赏-公司bean
 **/
data class CrowdSourcingCompanyBean(
    val city: String,
    val companyName: String,
    val companyPic: String,
    val id: String,
    val industry: String,
    val info: String,
    val isCollect: String,
    val isCrowdSourcing: String,
    val isFriend: String,
    val isFocus: String,
    val isLine: String,
    val likesCount: String,
    val releaseCount: String,
    val userId: String,
    val worksCount: String
)
