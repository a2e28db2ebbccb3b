/*
 * Loads pages of video lines for one item, posting currentPage, id and flag as a multipart form on
 * the IO dispatcher. setId must run before request, because id and flag are split out of mParam on
 * every call. Success publishes data to the inherited LiveData fields and advances mPage, and
 * errors go to onFailure with the response's msg and code.
 */
package com.milavel.wanzhongfilm.ui.play.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.play.bean.PlayVideoLine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class PlayVideoViewModel : BaseListViewModel<PlayVideoLine>() {

    // "id|flag"
    private var mParam = ""

    /**
     * param needs at least one "|": "12|3" gives id "12" and flag "3". With no "|", index 1 in
     * request throws.
     */
    fun setId(param: String) {
        mParam = param
    }

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                val build = MultipartBody.Builder()
                    .setType(MultipartBody.FORM).apply {
                        addFormDataPart("currentPage", mPage.toString())
                        // Any parts after the second are ignored, so "12|3|x" still sends flag
                        // "3".
                        addFormDataPart("id", mParam.split("|")[0])
                        addFormDataPart("flag", mParam.split("|")[1])
                    }.build()
                HRetrofit.service.getPlayVideoList(build)
            }
            execute(
                response = response,
                successBlock = {
                    if (isMore) {
                        moreData.value = response.data
                    } else
                        refreshData.value = response.data

                    if (response.data!!.size < 20) {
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


}
