/*
 * Posts a caller-built multipart body on the IO dispatcher and puts the returned SearchResult into
 * userData on success; a failure passes the server's message and code to onFailure.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.search.bean.SearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class UserMainViewModel:BaseViewModel() {
    val userData = MutableLiveData<SearchResult>()
    /**
     * The caller builds the whole form; this method adds no fields.
     */
    fun getData(file:MultipartBody){
        onLaunch(0) {
            val res = withContext(Dispatchers.IO){
                HRetrofit.service.getUserMainData(file)
            }
            res.execute({
                userData.value = res.data
            }){
                onFailure(res.msg,res.code,0)
            }
        }
    }
}
