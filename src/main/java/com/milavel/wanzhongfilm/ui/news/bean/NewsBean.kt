/*
 * Holds one news item as plain strings, including its counters and the ids and names of the items
 * before and after it. Only collectId and id can be reassigned. Serializable allows Java object
 * serialization.
 */
package com.milavel.wanzhongfilm.ui.news.bean

import java.io.Serializable

data class NewsBean(
    val addTime: String,
    val afterNewsId: String,
    val afterNewsName: String,
    val beforeNewsId: String,
    val beforeNewsName: String,
    val brief: String,
    val title: String,
    var collectId: String,
    val collectionCount: String,
    val forwardCount: String,
    val forwardUrl: String,
    val hot: String,
    var id: String,
    val isDel: String,
    val likesCount: String,
    val newsContent: String,
    val newsContentPhone: String,
    val picUrl: String,
    val source: String,
    val typeId: String
): Serializable
