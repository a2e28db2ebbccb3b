/*
 * Sends account requests (login, phone binding, SMS code, protocol text, password setting) to the
 * HRetrofit service and publishes each result on its own LiveData. Each method starts a coroutine
 * through onLaunch, tagged with a request type, and runs the service call on the IO dispatcher. It
 * then hands the result to execute with two lambdas: one stores result.data, the other passes
 * result.msg and result.code to onFailure with the same type.
 */
package com.milavel.wanzhongfilm.ui.account.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.bean.Protocal
import com.milavel.wanzhongfilm.ui.account.bean.SmsCode
import com.milavel.wanzhongfilm.ui.account.bean.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class LoginViewModel :BaseViewModel(){

    /**
     * Request type tags, each given to both onLaunch and onFailure so a failure can be matched to
     * its call; the values must stay distinct.
     */
    companion object{
        const val TYPE_LOGIN = 0x0001
        const val TYPE_SMS = 0x0002
        const val TYPE_PROTOCAL = 0x0003
        const val TYPE_BIND = 0x0004
        const val TYPE_SET = 0x0005
    }

    /**
     * Each LiveData is written only in its success lambda, so a failed call leaves the previous
     * value in place.
     */
    val loginData = MutableLiveData<User>()
    val smsData = MutableLiveData<SmsCode>()
    val protocalData = MutableLiveData<List<Protocal>>()
    val bindData = MutableLiveData<User>()
    val setData = MutableLiveData<EmptyBean>()

    fun bind(file:MultipartBody) = onLaunch(TYPE_BIND) {
        val result = withContext(Dispatchers.IO){
            HRetrofit.service.bindPhone(file)
        }
        // The value is assigned after withContext returns, so it runs on the launching coroutine's
        // dispatcher rather than IO, as LiveData.setValue requires the main thread.
        result.execute({bindData.value = result.data},
        {
            onFailure(result.msg,result.code, TYPE_BIND)
        })
    }

    fun login(file:MultipartBody)= onLaunch(TYPE_LOGIN) {
        val result = withContext(Dispatchers.IO){
            HRetrofit.service.login(file)
        }
        result.execute({loginData.value = result.data},
            {
                onFailure(result.msg,result.code, TYPE_LOGIN)
            })
    }

    fun getSms(file:MultipartBody) = onLaunch(TYPE_SMS) {
        val result = withContext(Dispatchers.IO){
            HRetrofit.service.getSms(file)
        }
        result.execute({smsData.value = result.data},
            {
                onFailure(result.msg,result.code, TYPE_SMS)
            })
    }

    /**
     * Unlike the other requests, this takes a plain string flag instead of a multipart body.
     */
    fun getProtocol(flag:String) = onLaunch(TYPE_PROTOCAL) {
        val result = withContext(Dispatchers.IO){
            HRetrofit.service.getProtocol(flag)
        }
        result.execute({protocalData.value = result.data},
            {
                onFailure(result.msg,result.code, TYPE_PROTOCAL)
            })
    }

    fun setPwd(file:MultipartBody) = onLaunch(TYPE_SET) {
        val result = withContext(Dispatchers.IO){
            HRetrofit.service.setPwd(file)
        }
        result.execute({setData.value = result.data},
            {
                onFailure(result.msg,result.code, TYPE_SET)
            })
    }
}
