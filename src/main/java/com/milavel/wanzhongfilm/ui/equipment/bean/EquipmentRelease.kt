/*
 * Holds one equipment release record as read-only values, with every field typed as String,
 * including times, money, counts and state.
 */
package com.milavel.wanzhongfilm.ui.equipment.bean

/**
 * All 28 parameters are non-null and have no defaults, so each must be given; the generated
 * equals, hashCode and copy cover every field.
 */
data class EquipmentRelease(
    val addTime: String,
    val bigType: String,
    val city: String,
    val collectionCount: String,
    val describesPhone: String,
    val dismissReason: String,
    val endTime: String,
    val forwardUrl: String,
    val headPhoto: String,
    val id: String,
    val industry: String,
    val isCompany: String,
    val isLine: String,
    val isSupply: String,
    val money: String,
    val realName: String,
    val regId: String,
    val regUserId: String,
    val releasePic: String,
    val rongToken: String,
    val sex: String,
    val smallTypeId: String,
    val starTime: String,
    val state: String,
    val tel: String,
    val title: String,
    val ucity: String,
    val userId: String
)
