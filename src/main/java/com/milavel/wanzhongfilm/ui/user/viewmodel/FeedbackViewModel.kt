/*
 * Runs the feedback screen's three server calls: loading category types, submitting feedback and
 * uploading a picture. Each is started through the base onLaunch with a request tag, fetched on
 * the IO dispatcher, then passed to execute, which either sets the matching LiveData or calls
 * onFailure with the same tag.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.user.bean.TypeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class FeedbackViewModel : BaseViewModel() {
    companion object {
        /**
         * These tags let observers of failures tell which request failed.
         */
        const val TYPE_UPLOAD = 1 //上传
        const val TYPE_TYPE = 2 //获取类别
    }

    val data = MutableLiveData<EmptyBean>()
    val uploadData = MutableLiveData<UploadPicResult>()
    val typeData = MutableLiveData<List<TypeBean>>()

    fun getProfession(flag: String) {
        onLaunch(TYPE_TYPE) {
            // The network call runs on IO, and the LiveData assignment below waits until
            // withContext hands the response back.
            val responce = withContext(Dispatchers.IO) {
                HRetrofit.service.getCommonTypes2(flag)
            }
            execute(
                responce,
                {
                    // Each successful call replaces the previous list rather than appending to it.
                    typeData.value = responce.data
                },
                {
                    onFailure(
                        responce.msg, responce.code, TYPE_TYPE
                    )
                }
            )
        }
    }

    fun feedback(file: MultipartBody) {
        // The literal 0 here matches the tag given to onFailure below.
        onLaunch(0) {
            val responce = withContext(Dispatchers.IO) {
                HRetrofit.service.feedback(file)
            }
            execute(
                responce,
                {
                    data.value = responce.data
                },
                {
                    onFailure(responce.msg, responce.code, 0)
                }
            )
        }
    }


    fun upload(file: MultipartBody) {
        onLaunch(TYPE_UPLOAD) {
            val responce = withContext(Dispatchers.IO) {
                HRetrofit.service.uploadPic(file)
            }
            execute(
                responce,
                {
                    // The upload result is only published here; sending it on with the feedback is
                    // left to the caller.
                    uploadData.value = responce.data
                },
                {
                    onFailure(
                        responce.msg, responce.code, TYPE_UPLOAD
                    )
                }
            )
        }
    }
}
