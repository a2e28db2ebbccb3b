/*
 * All three methods have empty bodies, so any report passed is discarded.
 */
package com.milavel.base.utils.kotlin

/**
 * <pre>
 *     desc  : 假的崩溃捕获类
 * </pre>
 */
object FakeCrashLibrary {
    fun log(priority: Int, tag: String?, message: String?) {
    }

    fun logWarning(t: Throwable?) {
    }

    fun logError(t: Throwable?) {
    }
}
