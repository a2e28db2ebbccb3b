/*
 * Fetches the common types for a given flag on the IO dispatcher and publishes them through the
 * types LiveData that observers watch. A failed response sends its message and code to the base
 * class's onFailure, and types keeps its last value.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CommonTypeViewModel : BaseViewModel() {
    val types = MutableLiveData<List<CommonType>>()

    fun getTypes(flag: String) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getCommonTypes(flag)
            }
            execute(response, {
                types.value = response.data
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
