/*
 * Wraps one DynamicBean in a data class so it can be passed around as an event.
 */
package com.milavel.wanzhongfilm.ui.dynamic.bean

data class FocusEvent(val bean: DynamicBean)
