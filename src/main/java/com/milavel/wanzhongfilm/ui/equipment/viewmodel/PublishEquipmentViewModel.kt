/*
 * Runs four equipment requests (publish, image upload, detail lookup and image delete), each as a
 * coroutine started by onLaunch with its own type code. Each method makes its service call on the
 * IO dispatcher. execute then either stores result.data in that method's LiveData or passes msg
 * and code to onFailure, tagged with the same type code.
 */
package com.milavel.wanzhongfilm.ui.equipment.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.equipment.bean.EquipmentDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * 发布设备viewmodel
 */
class PublishEquipmentViewModel:BaseViewModel() {
    /**
     * Each code goes to both onLaunch and onFailure, so a failure can be matched to the request
     * that caused it; the four values must stay distinct.
     */
    companion object {
        const val TYPE_PUBLISH = 0x00001
        const val TYPE_UPLOAD = 0x00002
        const val TYPE_DETAIL = 0x00003
        const val TYPE_DELETE = 0x00004
    }

    val publishData = MutableLiveData<EmptyBean>()

    val uploadData = MutableLiveData<UploadPicResult>()

    val deatailData = MutableLiveData<EquipmentDetail>()

    val deleteData = MutableLiveData<EmptyBean>()

    fun publish(file: MultipartBody) {
        onLaunch(TYPE_PUBLISH) {
            // Only the network call runs on IO. The LiveData value is set directly afterwards,
            // which LiveData allows only on the main thread, so onLaunch's coroutine must resume
            // there.
            val result = withContext(Dispatchers.IO) { HRetrofit.service.pulishEquipment(file) }
            result.execute({
                publishData.value = result.data
            }, {
                onFailure(result.msg, result.code, TYPE_PUBLISH)
            })
        }
    }

    fun upload(file: MultipartBody) {
        onLaunch(TYPE_UPLOAD){
            val result = withContext(Dispatchers.IO){HRetrofit.service.uploadPic(file)}
            result.execute({
                uploadData.value = result.data
            },{
                onFailure(result.msg,result.code,TYPE_UPLOAD)
            })
        }
    }

    fun getDetail(file: MultipartBody) {
        onLaunch(TYPE_DETAIL){
            val result = withContext(Dispatchers.IO){HRetrofit.service.getEquipmenDetail(file)}
            result.execute({
                deatailData.value = result.data
            },{
                onFailure(result.msg,result.code,TYPE_DETAIL)
            })
        }
    }

    fun delete(file: MultipartBody) {
        onLaunch(TYPE_DELETE){
            // This calls deleteImage, so it removes an image rather than the equipment, and its
            // result goes to deleteData.
            val result = withContext(Dispatchers.IO){HRetrofit.service.deleteImage(file)}
            result.execute({
                deleteData.value = result.data
            },{
                onFailure(result.msg,result.code,TYPE_DELETE)
            })
        }
    }

}
