/*
 * Backs a dynamic-detail screen with four network actions that all follow the same path. Each
 * action starts through onLaunch with a TYPE_ tag and runs its HRetrofit service call on the IO
 * dispatcher. execute then either writes the result into one of four LiveData holders or passes
 * the response msg and code to onFailure under the same tag. Observers reach the holders through
 * the getters.
 */
package com.milavel.wanzhongfilm.ui.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class DynamicDetailViewModel : BaseViewModel() {
    /**
     * Holds the flag the caller sent rather than anything from the response, so observers see the
     * state they asked for once the server accepts it.
     */
    private val admireData = MutableLiveData<String>()
    private val commentData = MutableLiveData<EmptyBean>()
    private val responseData = MutableLiveData<EmptyBean>()
    private val detailData = MutableLiveData<DynamicDetail>()

    fun getDetailData(): MutableLiveData<DynamicDetail> {
        return detailData
    }

    fun getAdmireData(): MutableLiveData<String> {
        return admireData
    }

    fun getCommentData(): MutableLiveData<EmptyBean> {
        return commentData
    }

    fun getResponseData(): MutableLiveData<EmptyBean> {
        return responseData
    }

    fun admire(id: String, flag: String) {
        onLaunch(TYPE_ADMIRE, {
            val data = withContext(Dispatchers.IO) {
                HRetrofit.service.admire(
                    id,
                    flag,
                )
            }
            data.execute({
                admireData.value = flag
            }, {
                onFailure(data.msg, data.code, TYPE_ADMIRE)
            })
        })
    }

    fun getDetail(id: String) {
        onLaunch(TYPE_DETAIL, {
            val data = withContext(Dispatchers.IO) {
                HRetrofit.service.getDynamicDetail(id)
            }
            data.execute({
                detailData.value = data.data
            }, {
                onFailure(data.msg, data.code, TYPE_DETAIL)
            })
        })
    }

    fun comment(file: MultipartBody) {
        onLaunch(TYPE_COMMENT, {
            val data = withContext(Dispatchers.IO) {
                HRetrofit.service.comment(file)
            }
            data.execute({
                commentData.value = data.data
            }, {
                onFailure(data.msg, data.code, TYPE_COMMENT)
            })
        })
    }

    fun response(file: MultipartBody) {
        onLaunch(TYPE_RESPONSE, {
            val data = withContext(Dispatchers.IO) {
                // Calls the same comment endpoint as comment(); only the target LiveData and the
                // TYPE_RESPONSE tag differ, which lets observers and onFailure tell a reply apart
                // from a comment.
                HRetrofit.service.comment(file)
            }
            data.execute({
                responseData.value = data.data
            }, {
                onFailure(data.msg, data.code, TYPE_RESPONSE)
            })
        })
    }

    /**
     * Request tags given to onLaunch and onFailure so that an event can be matched to the action
     * that caused it.
     */
    companion object {
        const val TYPE_ADMIRE = 1
        const val TYPE_COMMENT = 2
        const val TYPE_RESPONSE = 3
        const val TYPE_DETAIL = 4
    }
}
