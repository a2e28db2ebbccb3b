/*
 * Immutable order detail that repeats OrderBean's fields and adds usage fields, flag and a
 * stateList of State records.
 */
package com.milavel.wanzhongfilm.ui.user.bean

data class OrderDetail(
    val addTime: String,
    val id: String,
    val powerArea: String,
    val powerTime: String,
    val serviceName: String,
    val state: String,
    val stateList: List<State>,
    val title: String,
    val totalPrice: String,
    val useStyle: String,
    val useType: String,
    val flag: String
)
