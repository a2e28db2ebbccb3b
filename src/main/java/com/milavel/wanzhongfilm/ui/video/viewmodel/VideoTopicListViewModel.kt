/*
 * Loads one page of video topics by posting a multipart form off the main thread, then hands the
 * list to the base class's refresh or load-more holders depending on isMore. On success it may
 * flag that the list is exhausted, advances mPage and signals completion; on failure it reports
 * the server's message and code.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.video.bean.VideoTopic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class VideoTopicListViewModel : BaseListViewModel<VideoTopic>() {

    override fun request(isMore: Boolean) {
        onLaunch {
            // The network call runs on the IO dispatcher, and its result comes back to the
            // onLaunch coroutine before execute inspects it.
            val result = withContext(Dispatchers.IO) {
                val multipartBodyBuilder = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("title", "")
                    .addFormDataPart("currentPage", mPage.toString())

                HRetrofit.service.getVideoTopic(multipartBodyBuilder.build())
            }

            execute(result, {
                if (isMore) {
                    moreData.value = result.data
                } else {
                    refreshData.value = result.data
                }

                // Fewer than a full page means there is nothing left to load
                if (result.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }

                mPage ++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(result.msg, result.code, 0)
            })
        }
    }
}
