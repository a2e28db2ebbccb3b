/*
 * Sends an account-removal request on the IO dispatcher. Its data is published through
 * removeAccountResp, or the message and code go to onFailure when execute takes its failure
 * branch.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingViewModel : BaseViewModel() {

    /**
     * Typed Any because the response data is posted without conversion.
     */
    val removeAccountResp = MutableLiveData<Any>()

    fun removeAccount() {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.removeAccount()
            }
            response.execute({
                removeAccountResp.value = response.data
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
