/*
 * Uses reflection on the activity's mActivityInfo to reset its requested orientation to
 * unspecified, only on Android 8.0 (API 26).
 */
package com.milavel.base.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build

/**
 * Android 8.0 上透明主题的 Activity 固定方向会崩溃, 在 super.onCreate 之前把方向改为不指定
 */
object ActivityHook {

    @JvmStatic
    fun hookOrientation(activity: Activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) return
        try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            (field.get(activity) as? ActivityInfo)?.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (e: Exception) {
            // Any reflection failure is only printed, and the orientation stays as it was.
            e.printStackTrace()
        }
    }
}
