/*
 * Loads a paged list of draft small videos through getSmallVideo, sending an empty typeId, the
 * current page and fixed state and isCenter values. The list goes to moreData or refreshData
 * depending on isMore.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.video.bean.VideoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class DraftSmallVideoListViewModel :BaseListViewModel<VideoBean>() {

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val data = withContext(Dispatchers.IO){
                val body = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("typeId", "")
                    .addFormDataPart("currentPage",mPage.toString())
                    .addFormDataPart("state", "3")
                    .addFormDataPart("isCenter", "1")
                    .build()
                HRetrofit.service.getSmallVideo(body)
            }
            data.execute({
                if (isMore){
                    moreData.value = data.data
                }else{
                    refreshData.value = data.data
                }
                // a page shorter than 20 items is the last one
                if (data.data.size < 20 ){
                    noMoreData.value = ErrorBean(0, 0)
                }
                mPage++
                completeData.value = ErrorBean(0, 0)
            },{
                // The second block passes the response's own msg and code to onFailure, and it
                // leaves both mPage and completeData unchanged.
                onFailure(data.msg,data.code, 0)
            })
        }
    }
}
