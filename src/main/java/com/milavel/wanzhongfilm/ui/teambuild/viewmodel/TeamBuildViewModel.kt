/*
 * Fetches team build detail from an uploaded multipart body and sends an admire request,
 * publishing each successful result to its LiveData and passing failures, tagged by request type,
 * to onFailure.
 */
package com.milavel.wanzhongfilm.ui.teambuild.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.teambuild.bean.TeamBuildDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class TeamBuildViewModel : BaseViewModel() {

    val detailDetail = MutableLiveData<TeamBuildDetail?>()
    val focusData = MutableLiveData<EmptyBean>()

    fun getDetail(file: MultipartBody) {
        onLaunch(TYPE_DETAIL) {
            val data = withContext(Dispatchers.IO) { HRetrofit.service.getTeamBuildDetail(file) }
            // The value is set outside the IO block because LiveData.setValue must run on the main
            // thread.
            execute(data, { detailDetail.value = data.data }, { onFailure(data.msg, data.code, TYPE_DETAIL) })
        }
    }

    fun focus(id: String, flag: String) {
        onLaunch(TYPE_FOCUS) {
            val data = withContext(Dispatchers.IO) { HRetrofit.service.admire(id, flag) }
            execute(data, { focusData.value = data.data }, { onFailure(data.msg, data.code, TYPE_FOCUS) })
        }
    }

    companion object {
        /**
         * Passed to both onLaunch and onFailure so the two requests' outcomes stay
         * distinguishable.
         */
        const val TYPE_DETAIL = 1
        const val TYPE_FOCUS = 2
    }
}
