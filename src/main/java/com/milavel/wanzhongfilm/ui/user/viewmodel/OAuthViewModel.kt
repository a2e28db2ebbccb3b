/*
 * Fetches profession types, uploads a picture and sends a multipart body through service.oauth,
 * publishing each successful result to its own LiveData. Each method tags its coroutine and any
 * failure with one of the TYPE constants, so observers can tell which request failed.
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

class OAuthViewModel : BaseViewModel() {
    /**
     * Request tags passed to onLaunch and onFailure; their values must stay distinct to tell the
     * three calls apart.
     */
    companion object {
        const val TYPE_UPLOAD = 1
        const val TYPE_OAUTH = 2
        const val TYPE_PROFESSION = 3
    }

    val uploadData = MutableLiveData<UploadPicResult>()
    val oauthData = MutableLiveData<EmptyBean>()
    val professionData = MutableLiveData<List<TypeBean>>()

    fun getProfession(flag: String) {
        onLaunch(TYPE_PROFESSION) {
            // withContext suspends until the call ends on the IO pool, then resumes in the
            // launching context, where LiveData.value must be set on the main thread.
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getCommonTypes2(flag)
            }
            // execute runs the first lambda or the second for this response; only the first
            // updates LiveData.
            execute(response, {
                professionData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_PROFESSION)
            })
        }
    }

    fun upload(file: MultipartBody) {
        onLaunch(TYPE_UPLOAD) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.uploadPic(file)
            }
            execute(response, {
                uploadData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_UPLOAD)
            })
        }
    }

    fun oauth(file: MultipartBody) {
        onLaunch(TYPE_OAUTH) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.oauth(file)
            }
            execute(response, {
                oauthData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_OAUTH)
            })
        }
    }
}
