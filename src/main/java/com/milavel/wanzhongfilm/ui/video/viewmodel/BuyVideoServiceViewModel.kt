/*
 * Sends a multipart payment request and publishes the resulting order through payData. The call
 * runs on the IO dispatcher inside onLaunch, then execute chooses success, which sets payData, or
 * failure, which hands the message and code to onFailure.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.original.bean.OrderResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class BuyVideoServiceViewModel : BaseViewModel() {
    val payData = MutableLiveData<OrderResult>()
    fun pay(file: MultipartBody) {
        onLaunch(0) {
            val res = withContext(Dispatchers.IO) {
                HRetrofit.service.pay(file)
            }
            execute(res, {
                payData.value = res.data
            }, {
                // The trailing 0 is the same value passed to onLaunch.
                onFailure(res.msg, res.code, 0)
            })
        }
    }

}
