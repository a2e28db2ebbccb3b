/*
 * Immutable pair of typeId and typeName, and data class equality compares both.
 */
package com.milavel.wanzhongfilm.ui.user.bean

data class TypeBean(
    val typeId: String,
    val typeName: String
)
