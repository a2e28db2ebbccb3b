/*
 * Fetches one page of OriginalVideo items by posting a multipart form to getOriginList on the IO
 * dispatcher. It then publishes the page to the inherited refreshData or moreData, depending on
 * isMore. The inherited mPage is sent as currentPage and is advanced only after a successful
 * response.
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

class DraftVideoListViewModel : BaseListViewModel<OriginalVideo>() {

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                // Only currentPage varies between calls; title and typeId are sent as empty parts
                // rather than left out.
                val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("currentPage", mPage.toString())
                    .addFormDataPart("title", "")
                    .addFormDataPart("avFlag", "1")
                    .addFormDataPart("typeId", "")
                    .addFormDataPart("isCenter", "1")
                    .addFormDataPart(
                        "state",
                        "3"
                    )
                    .build()
                HRetrofit.service.getOriginList(requestBody)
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
                // If mPage was 1 and the call succeeds, the next request asks for page 2. On
                // failure it stays the same, so that page is requested again.
                mPage ++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
