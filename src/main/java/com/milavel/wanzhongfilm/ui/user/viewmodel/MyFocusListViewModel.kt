/*
 * Loads a paged list of FocusBean items and runs an admire call on a single item. request fetches
 * page mPage with flag on the IO dispatcher, posts the list to moreData or refreshData, then
 * advances mPage and posts completeData. admire sends the item's userId and posts that item to
 * focusData on success. Errors go to onFailure, tagged 0 for the list or TYPE_FOCUS for admire.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.user.bean.FocusBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyFocusListViewModel: BaseListViewModel<FocusBean>() {

    /**
     * Sent with each page request.
     */
    var flag = ""

    /**
     * Holds the item whose admire call last succeeded.
     */
    val focusData = MutableLiveData<FocusBean>()
    companion object {
        const val TYPE_FOCUS = 1
    }

    override fun request(isMore: Boolean) {

        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getFocusList(mPage.toString(), flag)
            }
            response.execute(
                successBlock = {
                    if (isMore) moreData.value = response.data
                    else refreshData.value = response.data

                    // A short page means there is nothing more to load
                    if (response.data.size < 20) {
                        // For example, a page of 12 items ends paging, while a page of exactly 20
                        // leaves it open.
                        noMoreData.value = ErrorBean(0, 0)
                    }
                    mPage++

                    completeData.value = ErrorBean(0, 0)
                },
                errorBlock = {
                    onFailure(response.msg, response.code, 0)
                }
            )
        }

    }

    fun admire(bean: FocusBean) {
        onLaunch(TYPE_FOCUS) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.admire(bean.userId, "2")
            }
            response.execute(
                successBlock = {
                    focusData.value = bean
                },
                errorBlock = {
                    onFailure(response.msg, response.code, TYPE_FOCUS)
                }
            )
        }
    }

}
