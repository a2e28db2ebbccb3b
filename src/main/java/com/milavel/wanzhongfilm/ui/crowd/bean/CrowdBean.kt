/*
 * Holds one crowd item's data as non-null strings: time range, cover and detail URLs, size, money
 * total.
 */
package com.milavel.wanzhongfilm.ui.crowd.bean

data class CrowdBean(
        val beginTime: String,
        val coverUrl: String,
        val detailWebUrl: String,
        val endTime: String,
        val height: String,
        val id: String,
        val title: String,
        val totalMoney: String,
        val width: String
)
