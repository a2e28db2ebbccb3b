/*
 * Backs a paged talent list with a type filter. request posts the current page and typeId as a
 * multipart form, running the call on the IO dispatcher. It then publishes the page to refreshData
 * or moreData and flags the end of the list. getTalentTypes and focus fetch filter options and
 * send a follow action, reporting through their own LiveData.
 */
package com.milavel.wanzhongfilm.ui.actor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.actor.bean.TalentListBean
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import okhttp3.MultipartBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TalentListViewModel : BaseListViewModel<TalentListBean>() {

    val focusData = MutableLiveData<EmptyBean>()
    val talentTypes = MutableLiveData<List<CommonType>>()


    /**
     * Sent as the typeIds form field on each list request, so set it before calling request.
     */
    var typeId: String = ""

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val resp = withContext(Dispatchers.IO) {
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("currentPage", mPage.toString())
                    .addFormDataPart("typeIds", typeId)
                    .build()
                HRetrofit.service.getTalentList(body)
            }

            execute(resp, {
                // isMore chooses the target: load-more pages go to moreData and others go to
                // refreshData.
                if (isMore) {
                    moreData.value = resp.data
                } else {
                    refreshData.value = resp.data
                }
                // A page with fewer than 20 items is the last one
                if (resp.data.size < 20) noMoreData.value = ErrorBean(0, 0)
                // The page counter advances only on success, so after a failure the next request
                // asks for the same page again.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(resp.msg, resp.code, 0)
            })

        }
    }

    @JvmName("getTalentTypes_2")
    fun getTalentTypes(){
        onLaunch(2) {
            val resp = withContext(Dispatchers.IO) {
                HRetrofit.service.getCommonTypes("13")
            }

            execute(resp, {
                talentTypes.value = resp.data
            }, {
                onFailure(resp.msg, resp.code, 0)
            })

        }
    }

    fun focus(id: String) {
        onLaunch(2) {
            val resp = withContext(Dispatchers.IO) {
                HRetrofit.service.admire(id, "2")
            }

            execute(resp, {
                focusData.value = resp.data
            }, {
                // Unlike the other two calls, failures here pass 2 rather than 0 to onFailure.
                onFailure(resp.msg, resp.code, 2)
            })

        }
    }
}
