/*
 * Immutable record pairing an id and title with a url.
 */
package com.milavel.wanzhongfilm.ui.account.bean

data class Protocal(val id: String, val title: String, val url: String)
