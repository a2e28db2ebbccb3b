/*
 * Loads a paged list of original videos: a caller stores filter fields with setBuild, then request
 * posts them with the current page as a multipart form to getOriginList on the IO dispatcher and
 * sends the list to the base class's refresh or more LiveData. mParam is lateinit, so setBuild
 * must run before the first request.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class ChannelVideoListViewModel : BaseListViewModel<OriginalVideo>() {
    lateinit var mParam: Map<String, String>

    fun setBuild(map: Map<String, String>) {
        mParam = map
    }

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                val build = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("currentPage", mPage.toString())
                // Every stored entry becomes its own form field next to currentPage.
                for (key in mParam.keys) {
                    build.addFormDataPart(key, mParam.getValue(key))
                }
                HRetrofit.service
                    .getOriginList(build.build())
            }
            execute(response, {
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // A page with fewer than 20 items is taken as the last one, so 12 results raise
                // noMoreData.
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // The page advances only on success, so a failed load asks for the same page
                // again.
                ++mPage
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
