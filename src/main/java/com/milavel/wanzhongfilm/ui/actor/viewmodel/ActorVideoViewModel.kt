/*
 * Fills the list with ten default ActorVideo items without any network call, then signals
 * completion and no more data at once.
 */
package com.milavel.wanzhongfilm.ui.actor.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.wanzhongfilm.ui.actor.bean.ActorVideo

class ActorVideoViewModel : BaseListViewModel<ActorVideo>() {

    override fun request(isMore: Boolean) {
        val r = mutableListOf<ActorVideo>()
        for (i in 0 until 10) {
            r.add(ActorVideo())
        }
        // isMore is ignored, so every call replaces the list rather than appending.
        refreshData.value = r
        completeData.value = ErrorBean(0, 0)
        noMoreData.value = ErrorBean(0, 0)
    }
}
