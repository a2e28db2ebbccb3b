/*
 * Lists three original content kinds in ordinal order: video, music, literature.
 */
package com.milavel.wanzhongfilm.ui.original.bean

enum class OriginalType {
    VIDEO,
    MUSIC,
    LITERATURE;
}
