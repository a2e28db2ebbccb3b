/*
 * Runs the unbind request for the account binding screen: unbind() starts a coroutine tagged
 * TYPE_UNBIND and calls unbindWx on the IO dispatcher. On success it publishes the response data
 * to unbindData. On failure it passes the message, code and the same tag to onFailure.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.user.bean.TypeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * <pre>
 *     desc   : 账号绑定VM
 * </pre>
 */
class BindAccountViewModel : BaseViewModel() {

    /**
     * Each constant is used as a request tag, so the same value goes to both onLaunch and
     * onFailure for one request.
     */
    companion object {
        //解绑
        const val TYPE_UNBIND = 1

        //授权
        const val TYPE_OAUTH = 2

        //专业信息
        const val TYPE_PROFESSION = 3
    }

    val unbindData = MutableLiveData<EmptyBean>()

    val oauthData = MutableLiveData<EmptyBean>()

    val professionData = MutableLiveData<MutableList<TypeBean>?>()

    fun unbind() {
        onLaunch(TYPE_UNBIND) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.unbindWx()
            }
            response.execute({
                unbindData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_UNBIND)
            })
        }
    }

}
