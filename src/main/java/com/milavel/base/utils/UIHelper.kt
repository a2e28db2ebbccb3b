/*
 * Clears the app cache in the block given to AppOperator.runOnThread, then posts the optional
 * toast and the callback to the main looper. If clearing throws, neither of them runs.
 */
package com.milavel.base.utils

import android.os.Handler
import android.os.Looper
import com.milavel.base.basic.BaseApplication
import com.milavel.base.view.SimplexToast

/**
 * 界面相关的操作
 */
object UIHelper {

    /** 在后台清除缓存, 完成后回到主线程提示并回调 */
    @JvmStatic
    fun clearAppCache(showToast: Boolean, callback: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        AppOperator.runOnThread {
            BaseApplication.mInstance.clearAppCache()
            handler.post {
                if (showToast) SimplexToast.show("缓存清除成功")
                callback()
            }
        }
    }
}
