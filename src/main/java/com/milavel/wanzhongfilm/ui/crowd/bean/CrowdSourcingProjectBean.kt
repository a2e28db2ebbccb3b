/*
 * Holds one record as an immutable data class whose fields are all non-null Strings, so counts,
 * money, flags and times arrive as text that callers must parse themselves.
 */
package com.milavel.wanzhongfilm.ui.crowd.bean

import java.io.Serializable

/**
 * Equality, hashCode and copy cover every constructor field, and Serializable works because String
 * is itself serializable.
 */
data class CrowdSourcingProjectBean(
    val addTime: String,
    val city: String,
    val collectionCount: String,
    val countMoney: String,
    val crowdTypeId: String,
    val detailsPhone: String,
    val dismissReason: String,
    val endTime: String,
    val forwardUrl: String,
    val headPhoto: String,
    val id: String,
    val industry: String,
    val isCompany: String,
    val isLine: String,
    val realName: String,
    val regId: String,
    val regUserId: String,
    val isFocus: String,
    val rongToken: String,
    val sex: String,
    val starTime: String,
    val state: String,
    val tel: String,
    val title: String,
    val ucity: String,
    val userId: String
):Serializable
