/*
 * Holds a single integer count, with value equality from being a data class.
 */
package com.milavel.wanzhongfilm.ui.news.bean

data class CollectResult(
    val count: Int,
)
