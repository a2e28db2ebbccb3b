/*
 * Runs order requests against HRetrofit.service: each public method launches through onLaunch,
 * calls one endpoint on Dispatchers.IO, then passes the response to execute. On success,
 * response.data goes to that request's own MutableLiveData; otherwise onFailure gets response.msg,
 * response.code and the request's TYPE_ tag. Observers read results from those LiveData fields,
 * and the methods share no other state.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.original.bean.OrderResult
import com.milavel.wanzhongfilm.ui.user.bean.OrderDetail
import com.milavel.wanzhongfilm.ui.user.bean.TypeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class OrderDetailViewModel : BaseViewModel() {

    val uploadData = MutableLiveData<UploadPicResult>()

    val oauthData = MutableLiveData<EmptyBean>()

    val professionData = MutableLiveData<List<TypeBean>>()

    val detailData = MutableLiveData<OrderDetail>()

    val handleData = MutableLiveData<EmptyBean>()

    val deleteData = MutableLiveData<EmptyBean>()

    val payData = MutableLiveData<OrderResult>()

    fun getOrderDetail(id: String, tradeNo: String) {
        onLaunch(TYPE_DETAIL) {
            // withContext returns to the launching context after the IO call, and assigning .value
            // rather than postValue requires that context to be the main thread.
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getOrderDetail(id, tradeNo)
            }
            // The second argument is the success branch and the trailing lambda is the failure
            // branch.
            execute(response, {
                detailData.value = response.data
            }) {
                onFailure(response.msg, response.code, TYPE_DETAIL)
            }
        }
    }

    /**
     * 演员认证
     */
    fun oauth(file: MultipartBody) {
        onLaunch(TYPE_OAUTH) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.oauth(file)
            }
            execute(response, {
                oauthData.value = response.data
            }) {
                onFailure(response.msg, response.code, TYPE_OAUTH)
            }
        }
    }

    /**
     * 处理订单
     */
    fun handle(file: MultipartBody){
        onLaunch(TYPE_HANDLE) {
            // The multipart body is sent unchanged, so the caller must build every part the
            // endpoint expects.
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.handleOrder(file)
            }
            execute(response, {
                handleData.value = response.data
            }) {
                onFailure(response.msg, response.code, TYPE_HANDLE)
            }
        }
    }

    fun delete(id:String){
        onLaunch(TYPE_DELETE) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.deleteOrder(id)
            }
            execute(response, {
                // The payload is only an EmptyBean, so the emission itself is the success signal.
                deleteData.value = response.data
            }) {
                onFailure(response.msg, response.code, TYPE_DELETE)
            }
        }
    }

    fun pay(id: String){
        onLaunch(TYPE_PAY) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getPayParam(id)
            }
            execute(response, {
                // Payment parameters for the order arrive as an OrderResult.
                payData.value = response.data
            }) {
                onFailure(response.msg, response.code, TYPE_PAY)
            }
        }
    }

    /**
     * Each request uses one tag for both onLaunch and onFailure, so a failure carries the tag of
     * the request it came from; the values 1 to 6 are all distinct.
     */
    companion object{
        const val TYPE_OAUTH = 2
        const val TYPE_DETAIL = 1
        const val TYPE_PROFESSION = 3
        const val TYPE_HANDLE = 4
        const val TYPE_DELETE = 5
        const val TYPE_PAY = 6

    }

}
