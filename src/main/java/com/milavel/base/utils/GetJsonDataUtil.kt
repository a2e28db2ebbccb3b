/*
 * Reads a whole asset file as UTF-8 text and closes the stream; a missing asset throws.
 */
package com.milavel.base.utils

import android.content.Context

/**
 * 读取 assets 下的 JSON 文件
 */
object GetJsonDataUtil {

    @JvmStatic
    fun getJson(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }
}
