/*
 * Device helpers: dp-to-pixel conversion, this app's version code and name, and hiding the soft
 * keyboard.
 */
package com.milavel.base.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager

/**
 * 设备工具
 */
object TDevice {

    /**
     * The pixel value is truncated: 1.5 dp at density 2.75 is 4.125, which gives 4.
     */
    @JvmStatic
    fun dipToPx(resources: Resources, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun hideSoftKeyboard(activity: Activity) {
        // Nothing happens when no view has focus, because the keyboard is hidden through the
        // focused view's window token.
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
