/*
 * On every request, fills the list with ten empty strings, then signals completion and that no
 * more data follows.
 */
package com.milavel.wanzhongfilm.ui.music.viewmodel

import androidx.lifecycle.SavedStateHandle

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean

class MusicListViewModel(private val state: SavedStateHandle) :
    BaseListViewModel<String>() {
    /**
     * isMore is not read, so each call replaces the list through refreshData.
     */
    override fun request(isMore: Boolean) {
        //触发刷新回调
        val data = mutableListOf<String>()
        for (index in 0 until 10) {
            data.add("")
        }
        refreshData.value = data
        completeData.value = ErrorBean(0, 0)
        noMoreData.value = ErrorBean(0, 0)
    }
}
