/*
 * Each public method runs one request through onLaunch with its own TYPE_ constant, fetches on
 * Dispatchers.IO, and on success writes the response data into the matching LiveData; on failure
 * it passes msg, code and the same constant to onFailure, so observers can tell which call failed.
 * The three requests share no state and may run in any order.
 */
package com.milavel.wanzhongfilm.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.bean.User
import com.milavel.wanzhongfilm.ui.original.bean.CompanyDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * A user's (or company's) page: profile, company details and following.
 */
class MeViewModel : BaseViewModel() {

    companion object {
        const val TYPE_INFO = 1
        const val TYPE_FOCUS = 2
        const val TYPE_COMPANY = 3
    }

    val infoData = MutableLiveData<User>()
    val focusData = MutableLiveData<EmptyBean>()
    val companyData = MutableLiveData<CompanyDetail>()

    fun getPersonlInfo(userId: String) {
        onLaunch(TYPE_INFO) {
            // The profile being looked up goes in userId and the signed-in account goes in
            // friendId, as in MainViewModel.
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userId", userId)
                .addFormDataPart("friendId", AccountHelper.getUserId())
            // The LiveData value is set after withContext returns, back on onLaunch's dispatcher;
            // setValue requires that to be the main thread.
            val response = withContext(Dispatchers.IO) { HRetrofit.service.getUserInfo(builder.build()) }
            response.execute({
                infoData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_INFO)
            })
        }
    }

    fun getCompanyDetail(companyId: String) {
        onLaunch(TYPE_COMPANY) {
            val response = withContext(Dispatchers.IO) { HRetrofit.service.getCompanyDetail(companyId) }
            response.execute({
                companyData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_COMPANY)
            })
        }
    }

    fun focus(id: String, flag: String) {
        onLaunch(TYPE_FOCUS) {
            // id and flag are passed to admire unchanged; focusData carries only an EmptyBean, so
            // observers learn only that the call succeeded.
            val response = withContext(Dispatchers.IO) { HRetrofit.service.admire(id, flag) }
            response.execute({
                focusData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_FOCUS)
            })
        }
    }
}
