/*
 * Holds the detail of one crowdsourcing project: a collect flag, its photos and a release record
 * with project and poster fields. Every property is non-null, and most values, counts and flags
 * included, are typed as String.
 */
package com.milavel.wanzhongfilm.ui.crowd.bean

/**
 * isCollect is an Int, while the similar flags in Release are Strings, so each needs its own
 * comparison.
 */
data class CrowdSourcingProjectDetailBean(
    val isCollect: Int,
    val photoList: List<PhotoList>,
    val release: Release
) {
    /**
     * Each entry carries one picture URL and a crowdId.
     */
    data class PhotoList(
        val crowdId: String,
        val id: String,
        val picUrl: String
    )

    data class Release(
        val addTime: String,
        val city: String,
        val collectionCount: String,//收藏值
        val countMoney: String,
        val crowdTypeId: String,
        val detailsPhone: String,
        val dismissReason: String,
        val endTime: String,
        val forwardUrl: String,
        val headPhoto: String,//头像
        val id: String,//项目id
        val industry: String,
        val isCompany: String,//是否企业
        val isLine: String,//是否线上
        val realName: String,//用户名称
        val isFocus: String,//是否关注
        val regId: String,
        val regUserId: String,
        val rongToken: String,
        val sex: String,
        val starTime: String,
        val state: String,//状态
        val tel: String,
        val title: String,//项目名称
        val ucity: String,//项目地点
        val userId: String
    )
}
