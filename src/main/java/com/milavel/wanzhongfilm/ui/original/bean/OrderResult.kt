package com.milavel.wanzhongfilm.ui.original.bean

/**
 * Holds order fields as read-only strings, including the total amount, and instances compare by
 * value.
 */
data class OrderResult(
    val noncestr: String,
    val orderNum: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String,
    val totalMoney: String
)
