/*
 * Sends a multipart login body to HRetrofit.service.login, either through the base request helper
 * (login) or into mLoginData (login_).
 */
package com.milavel.wanzhongfilm.ui.account.viewmodel

import androidx.lifecycle.LiveData
import com.milavel.base.bean.ApiResponse
import com.milavel.base.viewmodel.RequestState
import com.milavel.wanzhongfilm.config.HBaseViewModel
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.bean.User
import okhttp3.MultipartBody

class BankLoginViewModel:HBaseViewModel() {

    /**
     * lateinit: reading it before login_ runs throws; each login_ call swaps in a new LiveData, so
     * observers must re-subscribe.
     */
    lateinit var mLoginData : LiveData<RequestState<ApiResponse<User>>>


    fun login(file : MultipartBody) = request {
        onRequest {
            HRetrofit.service.login(file)
        }
    }

    fun login_(file: MultipartBody) {
        mLoginData = requestLiveData {
            HRetrofit.service.login(file)
        }
    }

}
