/*
 * Application base that stores itself in a companion property during onCreate, so code without a
 * Context can reach it. It also provides a Timber tree that forwards log calls and a method that
 * clears caches. Reading the instance before onCreate has run throws. Cache clearing always
 * empties the internal cache, and empties the external cache directory only when the SDK level
 * check passes.
 */
package com.milavel.base.basic

import android.app.Application
import android.os.Build
import android.util.Log
import com.milavel.base.utils.DataCleanManager
import com.milavel.base.utils.MethodsCompat
import com.milavel.base.utils.kotlin.FakeCrashLibrary
import kotlin.properties.Delegates
import timber.log.Timber

open class BaseApplication : Application() {

    companion object {
        /**
         * Delegates.notNull makes any read before onCreate assigns it throw IllegalStateException.
         */
        var mInstance: BaseApplication by Delegates.notNull()

    }

    override fun onCreate() {
        super.onCreate()
        mInstance = this
    }


    //region Timber
    class CrashReportingTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Verbose and debug messages are dropped. Info, warn, error and assert messages are
            // forwarded.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) return
            FakeCrashLibrary.log(priority, tag, message)
            if (t != null) {
                // A throwable is forwarded only for error and warn. Other priorities pass just the
                // message, and the throwable is not sent.
                when (priority) {
                    Log.ERROR -> FakeCrashLibrary.logError(t)
                    Log.WARN -> FakeCrashLibrary.logWarning(t)
                }
            }
        }
    }
    //endregion

    /**
     * 清除app缓存
     */
    fun clearAppCache() {
        //清除内部缓存(/data/data/com.xxx.xxx/cache)
        DataCleanManager.cleanInternalCache(this)
        if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
            //清除自定义缓存(/mnt/sdcard/android/data/com.xxx.xxx/cache)
            DataCleanManager.cleanCustomCache(MethodsCompat.getExternalCacheDir(this))
        }
    }

    /**
     * 判断当前版本是否兼容目标版本的方法
     */
    private fun isMethodsCompat(versionCode: Int): Boolean {
        // Compares the running SDK level with the given one, and an equal level counts as
        // compatible.
        val currentVersion: Int = Build.VERSION.SDK_INT
        return currentVersion >= versionCode
    }
}
