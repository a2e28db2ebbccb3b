/*
 * Pages crowdsourcing projects from getSelectCrowdListPhone: each call sends mPage as currentPage,
 * routes the rows to moreData for a load-more and refreshData otherwise, and on failure reports to
 * onFailure with type 0 while leaving mPage unchanged.
 */
package com.milavel.wanzhongfilm.ui.crowd.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingProjectBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * 众包项目列表
 */
class CrowdSourcingProjectListViewModel : BaseListViewModel<CrowdSourcingProjectBean>() {

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            //获取数据列表
            val result = withContext(Dispatchers.IO) {
                val params = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("currentPage", "$mPage")
                HRetrofit.service.getSelectCrowdListPhone(params.build())
            }
            //处理数据
            result.execute(
                {
                    if (isMore) {
                        moreData.value = result.data
                    } else {
                        refreshData.value = result.data
                    }
                    // fewer than a full page of 20 means there is nothing more to load
                    if (result.data.size < 20) {
                        // A short page, for example 7 rows, ends paging on a refresh as well as on
                        // a load-more.
                        noMoreData.value = ErrorBean(0, 0)
                    }
                    // mPage moves on only after a successful page; completeData is posted on every
                    // success, after noMoreData when that applies.
                    ++mPage
                    completeData.value = ErrorBean(0, 0)
                }, {
                    onFailure(result.msg, result.code, 0)
                }
            )
        }
    }
}
