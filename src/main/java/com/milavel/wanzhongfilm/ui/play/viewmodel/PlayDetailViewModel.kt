/*
 * Loads one play's detail by id and publishes it on detailData, or reports the error through
 * onFailure.
 */
package com.milavel.wanzhongfilm.ui.play.viewmodel

import androidx.lifecycle.MutableLiveData

import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.play.bean.PlayDetail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlayDetailViewModel :BaseViewModel(){
    companion object{
        const val TYPE_DETAIL=1
    }
    val detailData=MutableLiveData<PlayDetail>()
    fun getDetail(id:String){
        // The request runs on Dispatchers.IO. After withContext returns, execute takes either the
        // success branch or the failure branch for the result.
        onLaunch(0){
            val result=
            withContext(Dispatchers.IO){
                HRetrofit.service.getPlayDetail(id)
            }
            result.execute({
                detailData.value = result.data
            }){
                onFailure(result.msg, result.code, 0)
            }
        }
    }
}
