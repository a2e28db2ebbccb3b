/*
 * Sends two network requests through HRetrofit on the IO dispatcher, a project detail lookup and a
 * focus request. On success it publishes the response data to LiveData; otherwise it passes the
 * body's msg and code to onFailure, tagged with the request type.
 */
package com.milavel.wanzhongfilm.ui.crowd.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingProjectDetailBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class CrowdSourcingProjectDetailViewModel : BaseViewModel() {

    /**
     * Passed to both onLaunch and onFailure so a failure can be traced to its request.
     */
    companion object {
        const val TYPE_DETAIL = 1
        const val TYPE_FOCUS = 2
    }

    val detailDetail: MutableLiveData<CrowdSourcingProjectDetailBean> = MutableLiveData()
    val focusData: MutableLiveData<EmptyBean> = MutableLiveData()

    fun getDetail(file: MultipartBody) {
        onLaunch(TYPE_DETAIL) {
            val body = withContext(Dispatchers.IO) {
                HRetrofit.service.getSelectCrowdDetailPhone(file)
            }
            // The value assignment runs after withContext returns, since LiveData accepts value
            // only on the main thread.
            execute(body, successBlock = {
                detailDetail.value = body.data
            }, errorBlock = {
                onFailure(body.msg, body.code, TYPE_DETAIL)
            })
        }
    }

    /**
     * Passes id and flag unchanged to admire.
     */
    fun focus(id: String, flag: String) {
        onLaunch(TYPE_FOCUS) {
            val body = withContext(Dispatchers.IO) {
                HRetrofit.service.admire(id, flag)
            }
            execute(body, successBlock = {
                focusData.value = body.data
            }, errorBlock = {
                onFailure(body.msg, body.code, TYPE_FOCUS)
            })
        }
    }
}
