/*
 * Fetches a user's profile and the version list through HRetrofit inside coroutines started by
 * onLaunch, each tagged with a request type. Successful profile data is pushed into the RongIM
 * user-info cache, while version data is published through versionData. Failures are handed to
 * onFailure with the response's message, code and the same tag.
 */
package com.milavel.wanzhongfilm.main.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.Version
import com.milavel.base.bean.execute
import com.milavel.base.utils.StringUtils
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.bean.User
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class MainViewModel : BaseViewModel() {

    /**
     * Request tags passed to both onLaunch and onFailure, so a failure carries the same tag as the
     * call that started it.
     */
    companion object {
        const val TYPE_SELECT_USER = 1
        const val TYPE_VERSION = 2
    }

    val userData = MutableLiveData<User>()
    val versionData = MutableLiveData<List<Version>>()

    fun getPersonlInfo(id: String) {
        onLaunch(TYPE_SELECT_USER) {
            // The form sends the requested user as userId and the signed-in account as friendId.
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userId", id)
                .addFormDataPart("friendId", AccountHelper.getUserId())
            // The network call runs on the IO dispatcher, and withContext returns its response to
            // the launching coroutine before execute inspects it.
            val response = withContext(Dispatchers.IO) { HRetrofit.service.getUserInfo(builder.build()) }
            response.execute({
                // Refresh the chat SDK's cached profile for this user
                RongIM.getInstance().refreshUserInfoCache(
                    UserInfo(
                        response.data.id,
                        response.data.uName,
                        Uri.parse(StringUtils.getPhoto(response.data.photoUrl))
                    )
                )
            }, {
                onFailure(response.msg, response.code, TYPE_SELECT_USER)
            })
        }
    }

    fun getVersion(
            type: String
    ) {
        onLaunch(TYPE_VERSION) {
            val response = withContext(Dispatchers.IO) { HRetrofit.service.getVersion(type) }
            response.execute({
                // Observers of versionData receive the list only when execute takes its first
                // branch.
                versionData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_VERSION)
            })
        }
    }

}
