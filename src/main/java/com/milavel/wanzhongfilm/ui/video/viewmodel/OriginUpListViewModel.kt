/*
 * Loads the author list page by page. Each request posts avFlag and the current page number as a
 * multipart form on the IO dispatcher, then publishes the result through the inherited LiveData.
 * setFlag should be called before request, since each request reads the flag at that moment.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.video.bean.UPAuthor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class OriginUpListViewModel:BaseListViewModel<UPAuthor>() {
    private var avFlag = ""

    fun setFlag(flag: String){
        this.avFlag = flag
    }

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val data = withContext(Dispatchers.IO){
                HRetrofit.service.getOriginUPAuthor(MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                    addFormDataPart("avFlag",avFlag)
                    // mPage is advanced only after a successful response, so a failed call asks
                    // for the same page again.
                    addFormDataPart("currentPage",mPage.toString())
                }.build())
            }
            data.execute({
                // isMore chooses which LiveData receives this page.
                if (isMore) moreData.value = data.data
                else refreshData.value = data.data
                // a page shorter than 20 items is the last one
                if (data.data.size<20) noMoreData.value = ErrorBean(0, 0)
                mPage++
                completeData.value = ErrorBean(0, 0)
            }){
                onFailure(data.msg,data.code,0)
            }
        }
    }
}
