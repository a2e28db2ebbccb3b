/*
 * Sends the WeChat login form to the backend and publishes the returned user. login launches work
 * tagged TYPE_LOGIN through onLaunch and calls wxLogin on the IO dispatcher. execute then either
 * sets loginData or passes the response's msg and code to onFailure.
 */
package com.milavel.headquarters.wanzhongfilm.wxapi

import androidx.lifecycle.MutableLiveData

import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.bean.User

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody

class WxViewModel : BaseViewModel() {

    companion object {
        //获取access token与openid
        const val TYPE_ACCESS = 1

        //登录
        const val TYPE_LOGIN = 2
    }

    /**
     * This is set only on the success branch, so observers never receive a failed login through
     * it.
     */
    val loginData = MutableLiveData<User>()

    fun login(file: MultipartBody) {
        onLaunch(TYPE_LOGIN) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.wxLogin(file)
            }
            execute(response, {
                loginData.value = response.data
            }, {
                onFailure(response.msg, response.code,TYPE_LOGIN)
            })
        }
    }
}
