/*
 * Fetches the signed-in user's own profile and an origin service detail record, and publishes each
 * result to its LiveData. Each request runs in onLaunch tagged with a request type. The HTTP call
 * runs on the IO dispatcher. Success data then goes to LiveData, and failures go to onFailure with
 * the same tag.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.bean.User
import com.milavel.wanzhongfilm.ui.video.bean.OriginSeriveDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class OriginServiceMakeDetailViewModel : BaseViewModel() {


    companion object {
        /**
         * Tags profile requests so onLaunch and onFailure can tell them apart from detail
         * requests, which use 0.
         */
        const val TYPE_INFO = 1
    }

    val infoData = MutableLiveData<User>()
    val detailData = MutableLiveData<OriginSeriveDetail>()

    fun getPersonlInfo() {
        onLaunch(TYPE_INFO) {
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            builder.addFormDataPart("userId", AccountHelper.getUserId())
            // friendId is the caller's own id, so the profile returned is the user's own.
            builder.addFormDataPart("friendId", AccountHelper.getUserId())
            val res = withContext(Dispatchers.IO) {
                HRetrofit.service.getUserInfo(builder.build())
            }
            res.execute({
                infoData.value = res.data
            }, {
                onFailure(res.msg, res.code, TYPE_INFO)
            })
        }
    }

    fun getDetail(id: String) {
        onLaunch(0) {
            val res = withContext(Dispatchers.IO) {
                HRetrofit.service.getOriginServiceDetail(id)
            }
            res.execute({
                // The second lambda reports the failure message and code under tag 0.
                detailData.value = res.data
            }, {
                onFailure(res.msg, res.code, 0)
            })
        }
    }
}
