/*
 * Loads a paged list of OriginService items by posting a multipart form, then publishes each page
 * to the refresh or load-more stream. setParams must run before request, which splits the stored
 * string into the flag and type fields.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.video.bean.OriginService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class OriginServiceListViewModel : BaseListViewModel<OriginService>() {
    /**
     * Must contain a "|"; without one, reading the second element fails.
     */
    private var mParams = ""
    fun setParams(params: String) {
        mParams = params
    }

    override fun request(isMore: Boolean) {
        // mParams holds "flag|type"
        val paramArray = mParams.split("|");
        onLaunch(0) {
            // The request runs on the IO dispatcher, and the response is handled back in the
            // launching coroutine.
            val response = withContext(Dispatchers.IO) {
                val builder = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("title", "")
                    .addFormDataPart("currentPage", mPage.toString())
                    .addFormDataPart("flag", paramArray[0])
                    .addFormDataPart("type", paramArray[1])
                HRetrofit.service.getOriginServes(builder.build())
            }
            execute(response, {
                //成功回调
                if (isMore)
                    moreData.value = response.data
                else
                    refreshData.value = response.data
                // A page under 20 items, say 15, is treated as the last and signals no more data.
                if (response.data.size < 20)
                    noMoreData.value = ErrorBean(0, 0)
                // The page counter advances only on success, so a failed call requests the same
                // page again.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                //失败回调
                onFailure(response.msg, response.code, 0)
            }
            )
        }
    }
}
