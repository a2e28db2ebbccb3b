/*
 * Runs the video-detail network requests and publishes their results through LiveData. Each public
 * method passes a type constant to onLaunch, runs its HRetrofit call on the IO dispatcher, then
 * uses execute to branch. On success it sets one LiveData field. On failure it calls onFailure
 * with the response message, the code and the same type constant.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.video.bean.VideoDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class VideoDetailViewModel:BaseViewModel() {
    /**
     * Receives the flag argument after a successful admire call, not data from the response.
     */
    val admireData: MutableLiveData<String> = MutableLiveData()
    val commentData: MutableLiveData<EmptyBean> = MutableLiveData()
    val responseData: MutableLiveData<EmptyBean> = MutableLiveData()
    val detailData: MutableLiveData<VideoDetail> = MutableLiveData()
    fun admire(id:String,flag:String) = onLaunch(TYPE_ADMIRE){
        val resp = withContext(Dispatchers.IO){
            HRetrofit.service.admire(id,flag)
        }
        resp.execute({
            admireData.value = flag
        },{
            onFailure(resp.msg, resp.code, TYPE_ADMIRE)
        })
    }
    fun getData(id:String) = onLaunch(TYPE_DETAIL){
        val resp = withContext(Dispatchers.IO){
            HRetrofit.service.getOriginalDetail(id)
        }
        resp.execute({
            detailData.value = resp.data
        },{
            onFailure(resp.msg, resp.code,TYPE_DETAIL)
        })
    }

    fun comment(file:MultipartBody) = onLaunch(TYPE_COMMENT){
        val resp = withContext(Dispatchers.IO){
            HRetrofit.service.comment(file)
        }
        resp.execute({
            commentData.value = resp.data
        },{
            onFailure(resp.msg, resp.code,TYPE_COMMENT)
        })
    }

    /**
     * Calls the same comment endpoint as comment. Only the target LiveData and the failure type
     * differ, so the two results reach separate observers.
     */
    fun response(file: MultipartBody) = onLaunch(TYPE_RESPONSE){
        val resp = withContext(Dispatchers.IO){
            HRetrofit.service.comment(file)
        }
        resp.execute({
            responseData.value = resp.data
        },{
            onFailure(resp.msg, resp.code,TYPE_RESPONSE)
        })
    }
    /**
     * Tags that tie each launch and failure to its request; the values must stay distinct.
     */
    companion object {
        const val TYPE_DETAIL = 1
        const val TYPE_ADMIRE = 2
        const val TYPE_COMMENT = 3
        const val TYPE_RESPONSE = 4
    }
}
