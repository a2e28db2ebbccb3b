/*
 * Holds one original video as an immutable String-only record, with the recommend record's fields
 * plus direct; implementing Serializable lets instances pass through Java object serialization.
 */
package com.milavel.wanzhongfilm.ui.original.bean

import java.io.Serializable

data class OriginalVideo(
    val addTime: String,
    val author: String,
    val direct: String,
    val coverUrl: String,
    val dismissReason: String,
    val height: String,
    val id: String,
    val isOriginal: String,
    val playsCount: String,
    val productInfo: String,
    val state: String,
    val title: String,
    val typeName: String,
    val userId: String,
    val videoSize: String,
    val videoUrl: String,
    val width: String
): Serializable
