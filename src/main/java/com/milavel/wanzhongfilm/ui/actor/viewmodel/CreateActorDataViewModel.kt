/*
 * Backs actor-profile editing with six network actions. Each public method launches its work
 * through onLaunch with its own type code, runs the HRetrofit call on the IO dispatcher, and then
 * returns to the launching context to publish the result into one LiveData field. Screens observe
 * those fields for results. Failures go to onFailure with the same type code, so the screen can
 * tell which request failed. getGallery is the exception: it turns the response into Image items
 * and publishes them without going through execute.
 */
package com.milavel.wanzhongfilm.ui.actor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.actor.bean.ActorDetail
import com.milavel.wanzhongfilm.ui.actor.bean.ActorGallery
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.equipment.bean.Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class CreateActorDataViewModel : BaseViewModel() {

    /**
     * Type codes tag each request in both onLaunch and onFailure, and each value is used by
     * exactly one method, so a new request needs a new, distinct code.
     */
    companion object {
        const val TYPE_CREATE = 1
        const val TYPE_UPLOAD = 2
        const val TYPE_DETAIL = 3
        const val TYPE_GALLERY = 4
        const val TYPE_VIDEO = 5
        const val TYPE_DELETE = 6
    }

    /**
     * Each field is written only by its matching method, and only inside the first block passed to
     * execute; galleryData is the exception and is written on every completed call.
     */
    val createData = MutableLiveData<EmptyBean?>()
    val deleteData = MutableLiveData<EmptyBean?>()
    val uploadData = MutableLiveData<UploadPicResult>()
    val detailData = MutableLiveData<ActorDetail>()
    val galleryData = MutableLiveData<List<Image>>()
    val videoData = MutableLiveData<List<ActorGallery?>>()

    fun getDetail(id: String, userId: String) {
        onLaunch(TYPE_DETAIL) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getActorDetail(id, userId, "1")
            }
            // The first block publishes the data, while the second forwards the response msg and
            // code to onFailure tagged with this request's type.
            execute(response, {
                detailData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DETAIL)
            })
        }
    }

    fun create(file: MultipartBody) {
        onLaunch(TYPE_CREATE) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.createActor(file)
            }
            execute(response, {
                createData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_CREATE)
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

    fun getGallery(id: String) {
        onLaunch(TYPE_GALLERY) {
            val response = withContext(Dispatchers.IO) {
                // Gallery and video share getActorMedia, and the second argument, "1" here and "2"
                // in getVideo, is the only difference between the two requests.
                HRetrofit.service.getActorMedia(id, "1", AccountHelper.getUserId())
            }
            // No response code is checked here, so the list is built from whatever data came back,
            // and an empty response still posts an empty list that replaces earlier items.
            val list = ArrayList<Image>()
            if (response.data.isNotEmpty()) {
                for (gallery in response.data) {
                    // A null id or URL becomes an empty string so Image always receives non-null
                    // values, and the two zeros are passed as they stand.
                    list.add(Image(
                        gallery.id ?: "",
                        gallery.videoUrl ?: "",
                        gallery.imgUrl ?: "",
                        0,
                        0)
                    )
                }
            }
            galleryData.value = list
        }
    }

    fun getVideo(id: String) {
        onLaunch(TYPE_VIDEO) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getActorMedia(id, "2", AccountHelper.getUserId())
            }
            execute(response, {
                videoData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_VIDEO)
            })
        }
    }

    /**
     * 删除图片
     * @param file
     */
    fun delete(file: MultipartBody) {
        // As with create and upload, the caller must build the complete MultipartBody before
        // calling, because it is sent unchanged.
        onLaunch(TYPE_DELETE) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.deleteImage(file)
            }
            execute(response, {
                deleteData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DELETE)
            })
        }
    }
}
