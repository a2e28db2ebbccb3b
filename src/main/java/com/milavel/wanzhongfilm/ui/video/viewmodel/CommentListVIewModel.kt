/*
 * Loads a paged comment list for one id and sends new comments and replies as multipart bodies.
 * Loading the list uses request type 0, while posting a comment or a reply uses TYPE_COMMENT or
 * TYPE_RESPONSE, so a failure can be matched to the call that raised it. Each result is published
 * on its own LiveData.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicComment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class CommentListVIewModel : BaseListViewModel<DynamicComment>() {


    /**
     * Sent as the list key on every request, so setId must be called before request.
     */
    private var mId = ""

    fun setId(id: String) {
        mId = id
    }

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getCommentList(mId, mPage.toString())
            }

            execute(response, {
                // A load-more page goes to moreData and any other load goes to refreshData.
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // a page shorter than 20 items is the last one
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // The page advances only after a successful load, so a failed load retries the
                // same page.
                ++mPage
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }

    val commentData = MutableLiveData<EmptyBean>()

    fun comment(file: MultipartBody) {
        onLaunch(TYPE_COMMENT) {
            val response = withContext(Dispatchers.IO) {
                // This is the same endpoint that response() calls; only the LiveData and the type
                // code differ.
                HRetrofit.service.comment(file)
            }
            execute(response, {
                commentData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_COMMENT)
            })
        }
    }

    val responseData = MutableLiveData<EmptyBean>()

    fun response(file: MultipartBody) {
        onLaunch(TYPE_RESPONSE) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.comment(file)
            }
            execute(response, {
                responseData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_RESPONSE)
            })
        }
    }

    companion object {
        const val TYPE_COMMENT = 2
        const val TYPE_RESPONSE = 3
    }
}
