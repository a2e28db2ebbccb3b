package com.milavel.wanzhongfilm.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.search.bean.SearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * Uploads a multipart search request off the main thread and exposes the returned result through
 * resultData.
 */
class SearchViewModel: BaseViewModel() {
    val resultData = MutableLiveData<SearchResult>()

    fun search(file: MultipartBody){
        onLaunch(0) {
            // The request runs on the IO dispatcher, and withContext suspends until it returns.
            val response = withContext(Dispatchers.IO){
                HRetrofit.service.search(file)
            }
            // execute picks the success or failure branch. LiveData allows setting value directly
            // only on the main thread.
            execute(response,{resultData.value = response.data},{onFailure(response.msg,response.code,0)})
        }
    }
}
