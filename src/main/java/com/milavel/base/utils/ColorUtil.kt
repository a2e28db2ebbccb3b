/*
 * Blends two color resources channel by channel, alpha included.
 */
package com.milavel.base.utils

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * 颜色渐变
 */
object ColorUtil {

    /** 按 fraction(0..1) 在两种颜色资源之间取中间色, 含透明度 */
    @JvmStatic
    fun getNewColorByStartEndColor(context: Context, fraction: Float, startColorRes: Int, endColorRes: Int): Int {
        val start = ContextCompat.getColor(context, startColorRes)
        val end = ContextCompat.getColor(context, endColorRes)
        val f = fraction.coerceIn(0f, 1f)
        fun channel(shift: Int): Int {
            val s = (start shr shift) and 0xff
            val e = (end shr shift) and 0xff
            // Each channel moves linearly. Black to white at 0.5 gives 127 per color channel,
            // while an alpha that is the same at both ends stays unchanged. Fractions outside 0..1
            // are clamped first.
            return ((s + (e - s) * f).toInt() and 0xff) shl shift
        }
        return channel(24) or channel(16) or channel(8) or channel(0)
    }
}
