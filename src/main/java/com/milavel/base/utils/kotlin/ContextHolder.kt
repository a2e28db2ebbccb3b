/*
 * Gives the application Context, read from BaseApplication.mInstance on every access.
 */
package com.milavel.base.utils.kotlin

import android.content.Context
import com.milavel.base.basic.BaseApplication

/**
 * 应用的 Context
 */
object ContextHolder {
    val context: Context
        get() = BaseApplication.mInstance.applicationContext
}
