/*
 * Holds one team-build listing record as an immutable value, with every field kept as a non-null
 * String, including counts, flags, sizes and times, so callers must parse them before doing
 * arithmetic or comparisons.
 */
package com.milavel.wanzhongfilm.ui.teambuild.bean

/**
 * As a data class, equals, hashCode and copy take all 21 constructor fields into account, so two
 * records match only when every string is identical.
 */
data class Team (
    val addTime: String,
    val collectionCount: String,//收藏数量
    val ensure: String,//是否认证
    val forwardUrl: String,
    val headPhoto: String,//头像
    val height: String,
    val id: String,
    val imgUrl: String,
    val industry: String,
    val isCompany: String,//是否个体
    val productInfo: String,//个人简介
    val realName: String,//姓名
    val regId: String,
    val regUserId: String,
    val sex: String,
    val shootAddr: String,//拍摄地点
    val starTime: String,//开始时间
    val state: String,
    val title: String,//标题
    val ucity: String,//意向城市
    val width: String
)
