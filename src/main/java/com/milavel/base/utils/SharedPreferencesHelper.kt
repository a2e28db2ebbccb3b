/*
 * Stores values in one private preferences file. Ints and strings go under a caller's key, and
 * whole objects go as JSON under their class's full name, so each class holds one saved object and
 * saving again replaces it.
 */
package com.milavel.base.utils

import android.content.Context

/**
 * SharedPreferences 存取: 单个值, 以及按类名以 JSON 保存的对象
 */
object SharedPreferencesHelper {
    private const val NAME = "app_shared"

    private fun prefs(context: Context) = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * The operator forms allow index syntax, e.g. SharedPreferencesHelper[context, "k", 0] reads
     * an int with 0 as the default.
     */
    operator fun get(context: Context, key: String, default: Int): Int = prefs(context).getInt(key, default)

    operator fun get(context: Context, key: String, default: String): String =
        prefs(context).getString(key, default) ?: default

    /**
     * The setters write with apply, so the disk write finishes later; save and remove use commit
     * and wait for it.
     */
    operator fun set(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    operator fun set(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    /** 保存对象, 以类名为键 */
    fun save(context: Context, any: Any): Boolean =
        prefs(context).edit().putString(any.javaClass.name, AppOperator.getGson().toJson(any)).commit()

    /** 读取保存的对象, 没有时返回 null */
    fun <T> loadFormSource(context: Context, clazz: Class<T>): T? {
        val json = prefs(context).getString(clazz.name, null) ?: return null
        return AppOperator.getGson().fromJson(json, clazz)
    }

    fun <T> load(context: Context, clazz: Class<T>): T? = loadFormSource(context, clazz)

    fun remove(context: Context, clazz: Class<*>) {
        prefs(context).edit().remove(clazz.name).commit()
    }
}
