/*
 * Immutable value carrying a single login flag, compared by value.
 */
package com.milavel.wanzhongfilm.ui.account.bean

data class LoginEvent(val login: Boolean)
