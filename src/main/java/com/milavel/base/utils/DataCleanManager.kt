/*
 * Empties a directory, either the app's internal cache or one the caller passes, and keeps the
 * directory itself.
 */
package com.milavel.base.utils

import android.content.Context
import java.io.File

/**
 * 清除缓存
 */
object DataCleanManager {

    /** 清除内部缓存 (/data/data/包名/cache) */
    @JvmStatic
    fun cleanInternalCache(context: Context) {
        deleteFilesByDirectory(context.cacheDir)
    }

    /** 清除自定义目录下的文件 */
    @JvmStatic
    fun cleanCustomCache(dir: File?) {
        deleteFilesByDirectory(dir)
    }

    /**
     * Null or non-directory input does nothing, and failed deletes are ignored.
     */
    private fun deleteFilesByDirectory(dir: File?) {
        if (dir == null || !dir.isDirectory) return
        dir.listFiles()?.forEach { if (it.isDirectory) it.deleteRecursively() else it.delete() }
    }
}
