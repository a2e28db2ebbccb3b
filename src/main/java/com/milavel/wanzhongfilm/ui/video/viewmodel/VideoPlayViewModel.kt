/*
 * Fetches a small video's detail and sends admire requests, running each network call on the IO
 * dispatcher inside onLaunch. On success the result goes to a LiveData; on failure onFailure gets
 * the message, code and the same type tag used for the launch.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.video.bean.SmallVideoDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoPlayViewModel : BaseViewModel() {

    val detailData = MutableLiveData<SmallVideoDetail>()
    /**
     * Holds the flag that was sent, set only once the request succeeds.
     */
    val admireData = MutableLiveData<String>()



    fun getDetail(id: String) {
        onLaunch(TYPE_DETAIL) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.getSmallVideoDetail(id)
            }
            result.execute(
                successBlock = {
                    detailData.value = result.data
                }, errorBlock = {
                    onFailure(result.msg, result.code,TYPE_DETAIL)
                }
            )
        }
    }

    fun admire(id: String, flag: String) {
        onLaunch(TYPE_ADMIRE) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.admire(id, flag)
            }
            result.execute(
                successBlock = {
                    admireData.value = flag
                }, errorBlock = {
                    onFailure(result.msg, result.code,TYPE_ADMIRE)
                }
            )
        }
    }

    companion object {
        /**
         * Tags passed to onLaunch and onFailure to tell the two requests apart.
         */
        const val TYPE_DETAIL = 1
        const val TYPE_ADMIRE = 2
    }

}
