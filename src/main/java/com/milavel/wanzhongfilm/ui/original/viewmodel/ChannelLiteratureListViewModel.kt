/*
 * Supplies a fixed page of ten empty strings as list data, then immediately signals completion and
 * no more data, whatever isMore is.
 */
package com.milavel.wanzhongfilm.ui.original.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean

class ChannelLiteratureListViewModel : BaseListViewModel<String>() {

    override fun request(isMore: Boolean) {
        val list: MutableList<String> = ArrayList()
        for (i in 0..9) {
            list.add("")
        }
        refreshData.value = list
        completeData.value = ErrorBean(0, 0)
        noMoreData.value = ErrorBean(0, 0)
    }
}
