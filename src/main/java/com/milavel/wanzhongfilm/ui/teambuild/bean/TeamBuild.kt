/*
 * Carries one team-build entry that combines a person's profile with job posting details such as
 * salary, recruit count and working time. All values are Strings, and only the application state
 * can be changed after construction.
 */
package com.milavel.wanzhongfilm.ui.teambuild.bean

/**
 * This is not a data class, so two instances are equal only when they are the same object, and no
 * copy is generated. Setting state in place is therefore seen through every reference to that
 * instance.
 */
class TeamBuild (
    val headPhoto: String,//头像
    val realName: String,//姓名
    val ucity: String,//意向城市
    val sex: String,
    val industry: String,//行业：演员 导演
    val addTime: String,//添加时间
    val age: String,
    val auditState: String,
    val city: String,//城市
    val collectionCount: String,//收藏数量
    val dismissReason: String,
    val educationBackground: String,
    val id: String,
    val isHot: String,
    val isSupply: String,//是否招人
    val jobCount: String,
    val jobDesc: String,
    val jobName: String,//				职位名称：如 主要演员
    val linkPhone: String,
    val phoneFlag: String,
    val proId: String,
    val province: String,
    val recruitCount: String,
    val salary: String,
    val userId: String,
    val workingTime: String,
    val isLine: String,
    val shootAddr: String,
    val starTime: String,
    val productInfo: String,//个人简介
    val title: String,//标题
    var state: String  //1 已申请成功，2 已发送申请      0  未申请
)
