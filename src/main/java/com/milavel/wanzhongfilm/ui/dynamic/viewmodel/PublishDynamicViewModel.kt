/*
 * Sends the publish screen's requests for a dynamic: loading its detail, publishing, uploading a
 * picture and deleting an image. Each public method starts work through onLaunch with a type code
 * and makes its service call on Dispatchers.IO. execute then puts the response data into that
 * action's LiveData, or hands the message and code to onFailure with the same type code. Observers
 * watch the four LiveData fields, and the type code tells which request failed.
 */
package com.milavel.wanzhongfilm.ui.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class PublishDynamicViewModel : BaseViewModel() {
    /**
     * Each method passes its code to both onLaunch and onFailure, so a failure can be matched to
     * its action.
     */
    companion object {
        const val TYPE_PUBLISH = 1
        const val TYPE_UPLOAD = 2
        const val TYPE_DETAIL = 3
        const val TYPE_DELETE = 4
    }

    val publishData = MutableLiveData<EmptyBean>()

    val deleteData = MutableLiveData<EmptyBean>()

    val uploadData = MutableLiveData<UploadPicResult>()

    val detailData = MutableLiveData<DynamicDetail>()

    fun getDetail(id: String) {
        onLaunch(TYPE_DETAIL) {
            val res = withContext(Dispatchers.IO) { HRetrofit.service.getDynamicDetail(id) }
            // After withContext, execute sets value rather than postValue, and LiveData only
            // allows value to be set on the main thread.
            execute(res, { detailData.value = res.data }, { onFailure(res.msg, res.code, TYPE_DETAIL) })
        }
    }

    fun publish(file: MultipartBody) {
        onLaunch(TYPE_PUBLISH) {
            val res = withContext(Dispatchers.IO) { HRetrofit.service.publishDynamic(file) }
            execute(res, { publishData.value = res.data }, { onFailure(res.msg, res.code, TYPE_PUBLISH) })
        }
    }

    fun upload(file: MultipartBody) {
        onLaunch(TYPE_UPLOAD) {
            val res = withContext(Dispatchers.IO) { HRetrofit.service.uploadPic(file) }
            execute(res, { uploadData.value = res.data }, { onFailure(res.msg, res.code, TYPE_UPLOAD) })
        }
    }

    /**
     * Deletion sends a multipart body rather than an id, and its result goes to deleteData.
     */
    fun delete(file: MultipartBody) {
        onLaunch(TYPE_DELETE) {
            val res = withContext(Dispatchers.IO) { HRetrofit.service.deleteImage(file) }
            execute(res, { deleteData.value = res.data }, { onFailure(res.msg, res.code, TYPE_DELETE) })
        }
    }

}
