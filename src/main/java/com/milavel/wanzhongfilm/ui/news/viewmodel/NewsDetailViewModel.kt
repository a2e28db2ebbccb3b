/*
 * Loads a news item's detail and uploads a multipart collect request, each through
 * HRetrofit.service inside onLaunch. The call runs on Dispatchers.IO; execute's first block then
 * publishes the response data to LiveData, and the second hands its msg and code to onFailure.
 */
package com.milavel.wanzhongfilm.ui.news.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.news.bean.CollectResult
import com.milavel.wanzhongfilm.ui.news.bean.NewsDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class NewsDetailViewModel : BaseViewModel() {
    val detailData = MutableLiveData<NewsDetail>()
    val collectData = MutableLiveData<CollectResult>()

    companion object {
        // Each tag goes to both onLaunch and onFailure, which keeps the two requests' outcomes
        // apart.
        const val TYPE_COLLECT = 1
        const val TYPE_DETAIL = 2
    }

    fun collect(file: MultipartBody) {
        onLaunch(TYPE_COLLECT) {
            val requestBody = withContext(Dispatchers.IO) {
                HRetrofit.service.collect(file)
            }
            // Runs after withContext returns, back off the IO dispatcher; MutableLiveData.value
            // must be set on the main thread.
            requestBody.execute({
                collectData.value = requestBody.data
            }, {
                onFailure(requestBody.msg, requestBody.code, TYPE_COLLECT)
            })
        }
    }

    fun getDetail(id: String) {
        onLaunch(TYPE_DETAIL) {
            val requestBody = withContext(Dispatchers.IO) {
                HRetrofit.service.getNewsDetail(id)
            }
            requestBody.execute({
                detailData.value = requestBody.data
            }, {
                onFailure(requestBody.msg, requestBody.code, TYPE_DETAIL)
            })
        }
    }
}
