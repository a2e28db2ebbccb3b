/*
 * Single-method callback interface that hands one value of type T to its listener.
 */
package com.milavel.base.basic

interface BaseCallBack<T> {
    fun onCall(bean: T)
}
