/*
 * File helpers: writing text into the app's files directory, summing the bytes under a path, and
 * labelling a byte count as B, KB, MB or GB.
 */
package com.milavel.base.utils

import android.content.Context
import java.io.File
import java.text.DecimalFormat

/**
 * 文件工具
 */
object FileUtil {

    /** 写入应用 files 目录下的文件, 内容为空时写空文件 */
    @JvmStatic
    fun write(context: Context, fileName: String, content: String?) {
        File(context.filesDir, fileName).writeText(content ?: "")
    }

    /** 目录大小(字节) */
    @JvmStatic
    fun getDirSize(dir: File?): Long {
        if (dir == null || !dir.exists()) return 0
        if (dir.isFile) return dir.length()
        // Recurses into each child; a directory whose listFiles gives null counts as 0.
        return dir.listFiles()?.sumOf { getDirSize(it) } ?: 0
    }

    /** 字节数转为 B/KB/MB/GB */
    @JvmStatic
    fun formatFileSize(size: Long): String {
        // For example, 1536 is 1.5 KB and is formatted as "1.50KB"; the decimal mark follows the
        // default locale.
        val df = DecimalFormat("#.00")
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> df.format(size / 1024.0) + "KB"
            size < 1024 * 1024 * 1024 -> df.format(size / 1048576.0) + "MB"
            else -> df.format(size / 1073741824.0) + "GB"
        }
    }
}
