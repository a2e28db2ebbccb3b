/*
 * String helpers for image addresses, phone numbers, time labels and hex digests.
 */
package com.milavel.base.utils

import com.milavel.base.bean.UIL_PIC
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * 字符串工具
 */
object StringUtils {

    /** 图片地址: 相对路径加上图片服务器前缀, 完整地址原样返回 */
    @JvmStatic
    fun getPhoto(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        // Only one leading slash is dropped, so "/img/a.jpg" is appended as "img/a.jpg".
        return if (url.startsWith("http://") || url.startsWith("https://")) url else UIL_PIC + url.removePrefix("/")
    }

    /** 大陆手机号 */
    @JvmStatic
    fun isValidPhone(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

    /** 毫秒转为 分:秒 */
    @JvmStatic
    fun makeTimeString(millis: Long): String {
        // Minutes are not capped at 59: 3725000 ms is 3725 s, shown as "62:05".
        val seconds = millis / 1000
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    /** MD5 摘要(十六进制小写), 用于密码和缓存文件名 */
    @JvmStatic
    fun hashKeyForDisk(key: String): String {
        return try {
            val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray())
            // Each byte gives two lowercase hex digits, 32 in all; if MD5 is unavailable, the
            // decimal hashCode is returned instead.
            digest.joinToString("") { String.format("%02x", it) }
        } catch (e: NoSuchAlgorithmException) {
            key.hashCode().toString()
        }
    }

    /** 手机号中间四位打码 */
    @JvmStatic
    fun formatPhone(phone: String?): String {
        // Input under 11 characters is returned as it is; otherwise indexes 3 to 6 become stars,
        // so "13900001234" gives "139****1234".
        if (phone == null || phone.length < 11) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }
}
