/*
 * Loads pages of crowd-sourcing company listings and follows a company. request sends the current
 * mPage with isCrowd in a multipart form on the IO dispatcher. On success it fills moreData or
 * refreshData and signals noMoreData when the page is short. focus posts its result to focusData.
 * Each call reports failure to onFailure with the same number it passed to onLaunch.
 */
package com.milavel.wanzhongfilm.ui.crowd.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingCompanyBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class CrowdSourcingCompanyListViewModel : BaseListViewModel<CrowdSourcingCompanyBean>() {

    val focusData = MutableLiveData<EmptyBean>()

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            //获取数据列表
            val result = withContext(Dispatchers.IO) {
                val params = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("currentPage", "$mPage")
                    .addFormDataPart("isCrowd", "1")
                HRetrofit.service.getSelectCompanyList(params.build())
            }
            //处理数据
            result.execute(
                {
                    if (isMore) {
                        moreData.value = result.data
                    } else {
                        refreshData.value = result.data
                    }
                    // A page under 20 rows counts as the last one: 12 rows sets noMoreData, while
                    // exactly 20 does not.
                    if (result.data.size < 20) {
                        noMoreData.value = ErrorBean(0, 0)
                    }
                    // mPage advances only on success, so a failed load asks for the same page
                    // again.
                    ++mPage
                    completeData.value = ErrorBean(0, 0)
                }, {
                    onFailure(result.msg, result.code, 0)
                }
            )
        }
    }

    fun focus(id: String) {
        onLaunch(2) {
            //关注
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.admire(id, "2")
            }
            //处理数据
            result.execute(
                {
                    focusData.value = result.data
                }, {
                    onFailure(result.msg, result.code, 2)
                }
            )
        }
    }


}
