/*
 * Loads a paged list of draft dynamics through getDynamics, building the form on the IO dispatcher
 * with the current page and fixed filter values. Returned items go to moreData when appending or
 * to refreshData otherwise, and then completeData is set.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class DraftDynamicListViewModel :BaseListViewModel<DynamicBean>() {

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val data = withContext(Dispatchers.IO){
                // The form is rebuilt on every call, so currentPage always carries the mPage value
                // at the time of the request.
                val body = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("currentPage",mPage.toString())
                    .addFormDataPart("isCenter", "1")
                    .addFormDataPart("state", "3")
                    .build()
                HRetrofit.service.getDynamics(body)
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
                // mPage advances only in the first block, so after the second block the same page
                // is requested again.
                mPage++
                completeData.value = ErrorBean(0, 0)
            },{
                onFailure(data.msg,data.code, 0)
            })
        }
    }
}
