/*
 * Builds a ColorStateList for four view states.
 */
package com.milavel.base.utils

import android.content.res.ColorStateList

/**
 * 颜色状态
 */
object BitmapUtils {

    /** 按 按下 / 获得焦点 / 不可用 / 普通 的顺序匹配的颜色 */
    @JvmStatic
    fun createColorStateList(normal: Int, pressed: Int, focused: Int, unable: Int): ColorStateList {
        // The first matching row wins, so pressed beats focused, and the empty last row catches
        // every other state.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_focused),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()
        )
        return ColorStateList(states, intArrayOf(pressed, focused, unable, normal))
    }
}
