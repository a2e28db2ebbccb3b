/*
 * Immutable photo record whose fields are all held as Strings.
 */
package com.milavel.wanzhongfilm.ui.account.bean

data class Photo(val id: String, val isProduct: String,
                 val outLink: String, val picUrl: String,
                 val teamId: String)
