/*
 * Loads type lists and video details and sends multipart uploads, all in one pattern. onLaunch
 * runs with a request tag, and the Retrofit call runs on Dispatchers.IO. execute then gets a
 * success block, which puts response.data into a LiveData field, and a failure block, which passes
 * msg and code to onFailure with the same tag. Observers get results only through the four
 * LiveData fields.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import com.milavel.wanzhongfilm.ui.video.bean.SmallVideoDetail
import com.milavel.wanzhongfilm.ui.video.bean.VideoDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class PublishVideoViewModel : BaseViewModel() {

    /**
     * Filled by publish, publishPlayVideo and publishVideo alike, so a value here does not show
     * which upload produced it.
     */
    val publishDetail = MutableLiveData<EmptyBean>()
    val detailData = MutableLiveData<VideoDetail>()
    val smallDetailData = MutableLiveData<SmallVideoDetail>()
    val types = MutableLiveData<List<CommonType>>()

    /**
     * Request tags passed to onLaunch and onFailure; TYPE_PUBLISH and TYPE_DETAIL both equal 1, so
     * upload and detail requests carry the same tag.
     */
    companion object {
        const val TYPE_PUBLISH = 1
        const val TYPE_DETAIL = 1
        const val TYPE_TYPE = 2
    }


    fun getTypes(flag: String) {
        onLaunch(TYPE_TYPE) {
            // withContext suspends until the network call returns, so response is complete before
            // execute reads it.
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getCommonTypes(flag)
            }
            execute(response, {
                // Assigning value rather than using postValue needs the main thread, so this
                // relies on onLaunch running its block there.
                types.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_TYPE)
            })
        }
    }

    fun publish(file: MultipartBody) {
        onLaunch(TYPE_PUBLISH) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.publishSmallVideo(file)
            }
            execute(response, {
                publishDetail.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_PUBLISH)
            })
        }
    }

    fun publishPlayVideo(file: MultipartBody) {
        onLaunch(TYPE_PUBLISH) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.publishPlayVideo(file)
            }
            execute(response, {
                publishDetail.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_PUBLISH)
            })
        }
    }

    fun publishVideo(file: MultipartBody) {
        onLaunch(TYPE_PUBLISH) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.publishVideo(file)
            }
            execute(response, {
                publishDetail.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_PUBLISH)
            })
        }
    }

    /**
     * id goes unchanged to getOriginalDetail, and a successful result replaces detailData.value.
     */
    fun getData(id: String) {
        onLaunch(TYPE_DETAIL) {
            val response = withContext(Dispatchers.IO) { HRetrofit.service.getOriginalDetail(id) }
            execute(response, {
                detailData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DETAIL)
            })
        }
    }

    /**
     * Same flow as getData, but the result fills smallDetailData instead.
     */
    fun getSmallDetail(id: String) {
        onLaunch(TYPE_DETAIL) {
            val response =
                withContext(Dispatchers.IO) { HRetrofit.service.getSmallVideoDetail(id) }
            execute(response, {
                smallDetailData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DETAIL)
            })
        }
    }



}
