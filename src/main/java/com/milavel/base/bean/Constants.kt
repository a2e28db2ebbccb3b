/*
 * Holds app-wide values: a changeable dialog style, intent action strings, server address parts,
 * key names, and a helper that branches on an ApiResponse's success.
 */
package com.milavel.base.bean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * A top-level var, so any code can change the style that later readers see.
 */
var currentDialogStyle: Int = com.qmuiteam.qmui.R.style.QMUI_Dialog


/**
 * Prefix for several actions below; for example, CHANGE_THEME is PACKAGE followed by
 * ".themechange".
 */
const val PACKAGE = "com.wm.remusic"
const val MUSIC_COUNT_CHANGED = PACKAGE + ".musiccountchanged"
const val PLAYLIST_ITEM_MOVED = PACKAGE + ".mmoved"
const val EMPTY_LIST = PACKAGE + ".emptyplaylist"

const val PAGE_COUNT = 20
const val CHANGE_THEME = PACKAGE + ".themechange"
const val PLAYLIST_COUNT_CHANGED = PACKAGE + ".playlistcountchanged"
 const val INTENT_ACTION_LOGOUT = "com.milavel.app.LOGOUT"
const val INTENT_PAY_SUCCESS = "com.milavel.app.pay.success"
const val UIL = "http://www.backend.example:8080/"
/**
 * Built by appending "upload/" to UIL.
 */
const val UIL_PIC = "${UIL}upload/"
const val ACCESS_TOKEN = "token"
const val UID = "userId"
const val KEY_PARAM = "KEY_PARAM"
const val ACTION_NOTICE="ACTION_NOTICE"

suspend fun <T> execute(
    response: ApiResponse<T>,
    successBlock: suspend CoroutineScope.() -> Unit,
    errorBlock: suspend CoroutineScope.() -> Unit
) {
    // coroutineScope runs the chosen block in a child scope and returns only after it and anything
    // it launches finish; isSuccess() picks the branch, so a 200 with null data runs errorBlock.
    coroutineScope {
        if (response.isSuccess()) {
            successBlock.invoke(this)
        } else {
            errorBlock.invoke(this)
        }
    }
}

/** 同 [execute], 以响应为接收者 */
@JvmName("executeResponse")
suspend fun <T> ApiResponse<T>.execute(
    successBlock: suspend CoroutineScope.() -> Unit,
    errorBlock: suspend CoroutineScope.() -> Unit
) = execute(this, successBlock, errorBlock)
