/*
 * Loads one page of short videos at a time, plus a single page of video topics. Each request posts
 * a multipart form on the IO dispatcher and passes the response to execute, which has a success
 * branch and a failure branch. The type id and centre flag are read only when a page request is
 * built, so set them before request runs.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.video.bean.VideoBean
import com.milavel.wanzhongfilm.ui.video.bean.VideoTopic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class VideoListViewModel : BaseListViewModel<VideoBean>() {

    companion object {
        /**
         * Passed to onLaunch and onFailure so topic errors are told apart from list paging, which
         * uses 0.
         */
        const val TYPE_TOPIC = 1
    }

    val topicData: MutableLiveData<List<VideoTopic>> = MutableLiveData()

    private var mTypeId = ""
    private var isCenter = false

    fun setTypeId(type: String) {
        mTypeId = type
    }

    fun setCenter(isCenter: Boolean) {
        this.isCenter = isCenter
    }

    fun getTopics() {
        onLaunch(TYPE_TOPIC) {
            val response = withContext(Dispatchers.IO) {
                // Always asks for page 1 with an empty title, so only one page of topics is
                // fetched.
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("title", "")
                    .addFormDataPart("currentPage", "1")
                    .build()
                HRetrofit.service.getVideoTopic(body)
            }
            response.execute({
                topicData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_TOPIC)
            })
        }
    }

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("typeId", mTypeId)
                    .addFormDataPart("currentPage", "$mPage")
                    .addFormDataPart("isCenter", if (isCenter) "1" else "0")
                    .build()
                HRetrofit.service.getSmallVideo(body)
            }
            response.execute({
                if (isMore) moreData.value = response.data
                else refreshData.value = response.data
                // A page with fewer than 20 items counts as the last one; for example, 12 items
                // signals noMoreData, while 20 leaves paging open.
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // Advanced only on success, so a failed page is requested again with the same
                // number.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
