/*
 * Fetches an actor's detail and sends a focus request, each started through the base view model's
 * onLaunch with its own type tag. Each network call runs on the IO dispatcher, and execute then
 * picks a branch: success sets the matching LiveData, while error hands the message and code to
 * onFailure under the same tag.
 */
package com.milavel.wanzhongfilm.ui.actor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.actor.bean.ActorDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActorDetailViewModel : BaseViewModel() {

    /**
     * The same tag goes to both onLaunch and onFailure, so an error can be traced back to the
     * request that raised it.
     */
    companion object {
        const val TYPE_DETAIL = 1
        const val TYPE_FOCUS = 2
    }

    val detailData = MutableLiveData<ActorDetail>()

    /**
     * EmptyBean carries no payload, so observers learn only that the focus request succeeded.
     */
    val focusData = MutableLiveData<EmptyBean>()

    fun getDetail(id: String, userId: String) {
        onLaunch(TYPE_DETAIL) {
            val baseData = withContext(Dispatchers.IO) { HRetrofit.service.getActorDetail(id, userId, "0") }
            // On error, detailData is left unchanged and keeps its previous value.
            baseData.execute(
                successBlock = {
                    detailData.setValue(baseData.data)
                },
                errorBlock = {
                    onFailure(baseData.msg, baseData.code, TYPE_DETAIL)
                }
            )
        }
    }

    fun focus(id: String, flag: String) {
        onLaunch(TYPE_FOCUS) {
            val baseData = withContext(Dispatchers.IO) { HRetrofit.service.admire(id, flag) }
            baseData.execute(
                successBlock = {
                    focusData.setValue(baseData.data)
                },
                errorBlock = {
                    onFailure(baseData.msg, baseData.code, TYPE_FOCUS)
                }
            )
        }
    }

}
