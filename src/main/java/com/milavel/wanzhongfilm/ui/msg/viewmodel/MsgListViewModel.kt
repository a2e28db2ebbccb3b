/*
 * request posts mPage and flag as form fields and routes the rows to moreData or refreshData,
 * while getUnreadCount fills unreadData under its own tag 1, so its failures are told apart from
 * list failures tagged 0.
 */
package com.milavel.wanzhongfilm.ui.msg.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.msg.bean.AdmireMsg
import com.milavel.wanzhongfilm.ui.msg.bean.UnreadCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * Pages of the signed-in user's messages of one kind: flag "3" likes, "5" comments, "0" system.
 */
class MsgListViewModel : BaseListViewModel<AdmireMsg>() {

    companion object {
        const val TYPE_UNREAD = 1
    }

    /**
     * Empty until a fragment sets it; the value is read when the request body is built, so it must
     * be set before request runs.
     */
    var flag = ""

    val unreadData = MutableLiveData<UnreadCount>()

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("currentPage", "$mPage")
                    .addFormDataPart("flag", flag)
                HRetrofit.service.getCommonMsgList(body.build())
            }
            response.execute({
                if (isMore) moreData.value = response.data
                else refreshData.value = response.data
                // A short page means there is nothing more to load
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // Advanced only after a successful page; a failed load retries the same page. For
                // example 20 rows leave paging open, 19 close it.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }

    fun getUnreadCount() {
        onLaunch(TYPE_UNREAD) {
            val response = withContext(Dispatchers.IO) { HRetrofit.service.getUnReadCount() }
            response.execute({
                unreadData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_UNREAD)
            })
        }
    }
}
