/*
 * Fetches one page of Letter items from getMyCollectLiteratureList on the IO dispatcher, passing
 * the inherited mPage and a fixed second argument. It publishes the result to refreshData when
 * refreshing or to moreData when loading more.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.user.bean.Letter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyCollectLiteratureListViewModel : BaseListViewModel<Letter>() {

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getMyCollectLiteratureList(mPage.toString(), "13")
            }
            response.execute({
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // A page shorter than 20 items is the last one
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // mPage moves forward only here, after the page has been published. A failed call
                // goes to onFailure with the server's msg and code and leaves mPage unchanged.
                mPage ++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
