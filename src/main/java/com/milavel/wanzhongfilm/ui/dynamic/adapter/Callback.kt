/*
 * Defines the listener that receives a feed item's follow tap.
 */
package com.milavel.wanzhongfilm.ui.dynamic.adapter

import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicBean

interface Callback {
    fun focus(bean: DynamicBean)
}
