/*
 * Loads order lists page by page, filtered by a state string stored through setState before
 * requesting. Each page is fetched on the IO dispatcher, then goes to refreshData or moreData
 * depending on isMore.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.user.bean.OrderBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrderListViewModel : BaseListViewModel<OrderBean>() {

    /**
     * Defaults to empty, so a request made before setState sends an empty state to getOrderList.
     */
    private var state = ""

    fun setState(state: String) {
        this.state = state
    }

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getOrderList(mPage.toString(), state)
            }
            response.execute({
                if (isMore)
                    moreData.value = response.data
                else
                    refreshData.value = response.data
                // a page shorter than 20 items is the last one
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // The page counter advances only in the success branch, so a failed request is
                // retried with the same page number.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
