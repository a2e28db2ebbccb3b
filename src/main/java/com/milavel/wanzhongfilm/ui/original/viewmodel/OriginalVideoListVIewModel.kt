/*
 * Loads the data for an original-video screen. Each public method starts a coroutine through
 * onLaunch with a request tag and runs its service call on the IO dispatcher. On success it stores
 * result.data in one LiveData field for observers. On failure it passes the message, code and that
 * same tag to onFailure, so a failure can be matched to its request.
 */
package com.milavel.wanzhongfilm.ui.original.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.base.view.banner.Banner
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.video.bean.UPAuthor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class OriginalVideoListVIewModel : BaseViewModel() {

    /**
     * Tags shared by onLaunch and onFailure for each request; getOriginList uses 0, which none of
     * these constants take.
     */
    companion object {
        const val TYPE_UPAUTHOR = 1
        const val TYPE_RECOMMEND = 2
        const val TYPE_BANNER = 3
        const val TYPE_FOCUS = 4
    }

    private var avFlag = ""

    val bannerData = MutableLiveData<List<Banner>>()

    val upAuthorData = MutableLiveData<List<UPAuthor>>()

    val recommendData = MutableLiveData<List<OriginalVideo>>()

    val originListData = MutableLiveData<List<OriginalVideo>>()

    val focusData = MutableLiveData<EmptyBean>()

    /**
     * id and flag go unchanged to the admire call, and the returned EmptyBean is published through
     * focusData.
     */
    fun focus(id: String, flag: String) {
        onLaunch(TYPE_FOCUS) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.admire(id, flag)
            }
            result.execute({
                focusData.value = result.data
            }, {
                onFailure(result.msg, result.code, TYPE_FOCUS)
            })
        }
    }

    /**
     * type is forwarded as-is to getHomeBanner, and the banners go into bannerData.
     */
    fun getBanner(type: String) {
        onLaunch(TYPE_BANNER) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.getHomeBanner(type)
            }
            result.execute({
                bannerData.value = result.data
            }, {
                onFailure(result.msg, result.code, TYPE_BANNER)
            })
        }
    }

    /**
     * The caller builds the multipart body here, unlike getUpAuthor. Each success replaces the
     * value of originListData rather than appending to it.
     */
    fun getOriginList(file: MultipartBody){
        onLaunch(0) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.getOriginList(file)
            }
            result.execute({
                originListData.value = result.data
            }, {
                onFailure(result.msg, result.code, 0)
            })
        }
    }

    fun getUpAuthor(flag: String) {
        onLaunch(TYPE_UPAUTHOR) {
            // Always asks for page 1 with a page size of 6, with flag sent as the avFlag form
            // field.
            val file = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("currentPage", "1")
                .addFormDataPart("avFlag", flag)
                .addFormDataPart("pageSize", "6")
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.getOriginUPAuthor(file.build())
            }
            result.execute({
                upAuthorData.value = result.data
            }, {
                onFailure(result.msg, result.code, TYPE_UPAUTHOR)
            })
        }
    }

    /**
     * flag is passed straight to getOriginRecommend, and the videos go into recommendData.
     */
    fun getRecommend(flag: String) {
        onLaunch(TYPE_RECOMMEND) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.getOriginRecommend(flag)
            }
            result.execute({
                recommendData.value = result.data
            }, {
                onFailure(result.msg, result.code, TYPE_RECOMMEND)
            })
        }
    }

}
