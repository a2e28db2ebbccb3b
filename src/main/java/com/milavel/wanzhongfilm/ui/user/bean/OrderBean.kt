/*
 * Immutable order summary whose totalPrice and state stay raw strings, unparsed.
 */
package com.milavel.wanzhongfilm.ui.user.bean

data class OrderBean(
    val addTime: String,
    val id: String,
    val serviceName: String,
    val state: String,
    val title: String,
    val totalPrice: String
)
