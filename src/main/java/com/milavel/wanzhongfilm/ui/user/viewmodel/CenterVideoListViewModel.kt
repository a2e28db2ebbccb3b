/*
 * Loads pages of the personal-centre video list. request() posts a multipart form with the current
 * page and flag through getOriginList on the IO dispatcher. The result goes to moreData or
 * refreshData depending on isMore. On success it may signal noMoreData, then advances mPage and
 * posts completeData; on failure it calls onFailure with tag 0.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * <pre>
 *     desc   : 个人中心视频列表数据统一管理
 * </pre>
 */
class CenterVideoListViewModel : BaseListViewModel<OriginalVideo>() {
    /**
     * Sent as the avFlag form field and read each time the form is built, so set it before calling
     * request().
     */
    var flag: String = ""
    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("currentPage", mPage.toString())
                    .addFormDataPart("title", "")
                    .addFormDataPart("avFlag", flag)
                    .addFormDataPart("typeId", "")
                    .addFormDataPart("isCenter", "1")
                    .addFormDataPart("isCenter", "1")
                    .build()
                HRetrofit.service.getOriginList(requestBody)
            }
            response.execute({
                //加载更多或刷新
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                //不足一页，没有更多数据
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // Advanced only on success, so after a failure the same page number is requested
                // again.
                ++mPage
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
