/*
 * Runs profile-related network requests and publishes each result through its own LiveData. Every
 * method starts a coroutine via onLaunch, tagged with one of the companion type codes. It then
 * runs the Retrofit call on Dispatchers.IO and hands the response to execute. The first lambda
 * sets the matching LiveData, and the second forwards msg and code to onFailure with the same type
 * code.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.bean.User
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.user.bean.TypeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class PersonalDataViewModel : BaseViewModel() {
    /**
     * Type codes passed to both onLaunch and onFailure, so an observer can tell which request an
     * event belongs to.
     */
    companion object{
        const val TYPE_UPDATE =1
        const val TYPE_UPLOAD =2
        const val TYPE_PROFESSION =3
        const val TYPE_UPLOAD_GALLERY =4
        const val TYPE_INFO   = 5
    }
    val userData = MutableLiveData<User>()
    val uploadData = MutableLiveData<UploadPicResult>()
    /**
     * Filled only by uploadGallery. It uses the same uploadPic endpoint as upload, but keeping a
     * separate field means the two results never overwrite each other.
     */
    val galleryData = MutableLiveData<UploadPicResult>()
    val professionData = MutableLiveData<List<TypeBean>>()
    val infoData = MutableLiveData<User>()

    fun update(file: MultipartBody){
        onLaunch(TYPE_UPDATE){
            // withContext suspends until the call finishes on the IO pool. The code after it
            // resumes in the context onLaunch started, with the response in hand.
            val response = withContext(Dispatchers.IO){
                HRetrofit.service.updateUserInfo(file)
            }
            response.execute({
                userData.value = response.data
            },{
                onFailure(response.msg, response.code, TYPE_UPDATE)
            })
        }
    }

    fun upload(file: MultipartBody){
        onLaunch(TYPE_UPLOAD){
            val response = withContext(Dispatchers.IO){
                HRetrofit.service.uploadPic(file)
            }
            response.execute({
                uploadData.value = response.data
            },{
                onFailure(response.msg, response.code, TYPE_UPLOAD)
            })
        }
    }

    fun uploadGallery(file: MultipartBody){
        onLaunch(TYPE_UPLOAD_GALLERY){
            val response = withContext(Dispatchers.IO){
                HRetrofit.service.uploadPic(file)
            }
            response.execute({
                galleryData.value = response.data
            },{
                onFailure(response.msg, response.code, TYPE_UPLOAD_GALLERY)
            })
        }
    }

    fun getProfession(flag: String){
        onLaunch(TYPE_PROFESSION){
            val response = withContext(Dispatchers.IO){
                HRetrofit.service.getCommonTypes2(flag)
            }
            response.execute({
                professionData.value = response.data
            },{
                onFailure(response.msg, response.code, TYPE_PROFESSION)
            })
        }
    }

    /**
     * Builds a multipart form with id as userId and the value from AccountHelper.getUserId() as
     * friendId, then publishes the returned User to infoData.
     */
    fun getPersonlInfo(id: String){
        onLaunch(TYPE_INFO){
            val multipartBuilder: MultipartBody.Builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
            multipartBuilder.addFormDataPart("userId", id)
            val token = AccountHelper.getUserId()
            multipartBuilder.addFormDataPart("friendId", token)
            val response = withContext(Dispatchers.IO){
                HRetrofit.service.getUserInfo(multipartBuilder.build()) //构建请求体
            }
            response.execute({
                infoData.value = response.data
            },{
                onFailure(response.msg, response.code, TYPE_INFO)
            })
        }
    }

}
