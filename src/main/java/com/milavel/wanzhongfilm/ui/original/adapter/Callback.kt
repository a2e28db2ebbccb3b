/*
 * Declares one hook, addFocus, which receives an id string.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

interface Callback {

    fun addFocus(id: String)

}
