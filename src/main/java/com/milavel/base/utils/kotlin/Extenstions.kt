package com.milavel.base.utils.kotlin

import android.content.res.Resources
import android.util.TypedValue
import android.view.View

/**
 * <pre>
 *     desc  : Kotlin 扩展函数
 * </pre>
 */

/** 设置View为可见 */
fun View.visibily() {
    // The view is written only when its visibility differs, so repeated calls leave it untouched.
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}

/** 设置View为不可见且不占位 */
fun View.gone() {
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
    }
}

/** 设置View为不可见 */
fun View.invisible() {
    if (this.visibility != View.INVISIBLE) {
        this.visibility = View.INVISIBLE
    }
}

/** Float 形式的 dp 值转成像素 */
val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

/** Int 形式的 dp 值转成像素 */
val Int.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

/** dp 转像素, 同 [Int.dp] */
@JvmName("dpToPx")
fun getDp(value: Int): Int = value.dp

/** dp 转像素, 同 [Int.dp] */
@JvmName("intDpToPx")
fun Int.getDp(): Int = dp
