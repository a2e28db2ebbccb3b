/*
 * Holds a title and a string list with a mutable index; equality compares all three.
 */
package com.milavel.wanzhongfilm.ui.music.bean

data class MusicUse(var index: Int = 0,
                val title: String,
                val varargs: List<String>)
