/*
 * Fetches pages of comments for one dynamic post over the network and publishes them to the base
 * list model's live data. setId must run before request, since the query sends the stored id with
 * the shared page counter, which advances only after a successful load.
 */
package com.milavel.wanzhongfilm.ui.dynamic.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicComment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * <pre>
 *     desc  : 动态评论
 * </pre>
 */
class DynamicCommentListVIewModel : BaseListViewModel<DynamicComment>() {


    /**
     * 动态的id
     */
    private var mId: String = ""


    /**
     * 设置动态的id
     */
    fun setId(id: String) {
        mId = id
    }


    override fun request(isMore: Boolean) {

        onLaunch(0) {

            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getCommentList(mId, mPage.toString())
            }

            execute(response, {
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // A short page, for example 12 items when 20 fit a page, marks the list as
                // finished.
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                // A failure leaves mPage unchanged, so the next call asks for the same page again.
                onFailure(response.msg, response.code, 0)

            })
        }
    }
}
