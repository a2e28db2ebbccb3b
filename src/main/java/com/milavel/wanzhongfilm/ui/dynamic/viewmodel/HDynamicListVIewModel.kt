/*
 * Loads a friend's dynamics page by page and follows a dynamic's author. request posts the current
 * page and friendId as a multipart form on the IO dispatcher, then pushes results into refreshData
 * or moreData. The page counter advances only on success. focus calls admire and republishes the
 * updated bean through focusData.
 */
package com.milavel.wanzhongfilm.ui.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class HDynamicListVIewModel : BaseListViewModel<DynamicBean>() {

    /**
     * Sent on every list request, so setFriendId should run before request.
     */
    private var friendId = ""

    fun setFriendId(id: String) {
        friendId = id
    }


    /**
     * 动态
     */
    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                val builder =
                    MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("currentPage", mPage.toString()).addFormDataPart("friendId", friendId)
                HRetrofit.service.getDynamics(builder.build())
            }

            execute(response, {
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // A short page ends paging: 13 items posts noMoreData, while exactly 20 leaves it
                // open.
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // Skipped on failure, so a retry asks for the same page.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }

    }

    /**------------------------------------------------------动态点赞关注接口-----------------------------------------------------**/

    val focusData = MutableLiveData<DynamicBean>()

    fun focus(bean: DynamicBean, flag: String) {
        onLaunch(TYPE_FOCUS) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.admire(bean.userId, flag)
            }

            execute(response, {
                bean.isFocus = "1"
                focusData.value = bean
            }, {
                // Reports under TYPE_FOCUS rather than 0, so observers can tell follow errors from
                // list errors.
                onFailure(response.msg, response.code, TYPE_FOCUS)
            })
        }
    }


    companion object {
        const val TYPE_FOCUS = 1
    }
}
