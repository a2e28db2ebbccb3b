/*
 * getDetail loads one crowdfunding item on Dispatchers.IO and publishes its data to detailData; a
 * failure goes to onFailure with type 0, the same tag passed to onLaunch.
 */
package com.milavel.wanzhongfilm.ui.crowd.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 影视众筹详情
 */
class CrowdDetailViewModel : BaseViewModel() {
    val detailData: MutableLiveData<CrowdDetail> = MutableLiveData()

    fun getDetail(id: String) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getCrowdDetail(id)
            }
            response.execute({
                // Assigned on onLaunch's dispatcher after withContext returns, as setValue
                // requires the main thread.
                detailData.value = response.data
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
