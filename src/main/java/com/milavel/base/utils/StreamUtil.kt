/*
 * Closes a stream if there is one and prints an IOException instead of throwing it; other
 * exceptions still propagate.
 */
package com.milavel.base.utils

import java.io.Closeable
import java.io.IOException

/**
 * 流工具
 */
object StreamUtil {

    /** 关闭流, 忽略关闭时的异常 */
    @JvmStatic
    fun close(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
