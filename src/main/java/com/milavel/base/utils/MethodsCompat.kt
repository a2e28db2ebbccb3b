/*
 * Returns the external cache directory, which is null when shared storage is unavailable.
 */
package com.milavel.base.utils

import android.content.Context
import java.io.File

/**
 * 版本兼容的方法
 */
object MethodsCompat {

    @JvmStatic
    fun getExternalCacheDir(context: Context): File? = context.externalCacheDir
}
