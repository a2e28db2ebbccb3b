/*
 * Sends an admire request for an item. On success the sent flag is posted to admireData; on error
 * the response's message and code go to onFailure, tagged with TYPE_ADMIRE.
 */
package com.milavel.wanzhongfilm.ui.music.viewmodel

import androidx.lifecycle.MutableLiveData

import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicDetailViewModel : BaseViewModel() {
    val admireData = MutableLiveData<String>()

    companion object {
        const val TYPE_ADMIRE = 1
    }

    fun admire(id: String, flag: String) {
        onLaunch(TYPE_ADMIRE) {
            // The network call runs on the IO dispatcher, and result handling continues back in
            // the launching coroutine's context.
            val response = withContext(Dispatchers.IO) { HRetrofit.service.admire(id, flag) }
            response.execute(successBlock = {
                admireData.value = flag
            }, errorBlock = {
                onFailure(response.msg, response.code, TYPE_ADMIRE)
            })
        }
    }
}
