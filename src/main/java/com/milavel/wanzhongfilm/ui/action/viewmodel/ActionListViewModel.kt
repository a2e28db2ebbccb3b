/*
 * Fetches the paged action list: each request posts a multipart form with an empty flag and the
 * current page. The result goes to moreData when isMore is set, otherwise to refreshData.
 */
package com.milavel.wanzhongfilm.ui.action.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.action.bean.Action
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class ActionListViewModel : BaseListViewModel<Action>() {

  override fun request(isMore: Boolean) {
    onLaunch(0) {
      val response = withContext(Dispatchers.IO) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("flag", "")
        builder.addFormDataPart("currentPage", mPage.toString())
        val body = builder.build()
        HRetrofit.service.getActionList(body)
      }
      response.execute({
        if (isMore) moreData.value = response.data else refreshData.value = response.data
        // a page shorter than 20 items is the last one
        if (response.data.size < 20) noMoreData.value = ErrorBean(0, 0)
        // The page advances only on success, so a failed request asks for the same page again; for
        // example, if mPage is 3, the next call sends currentPage 4.
        mPage += 1
        completeData.value = ErrorBean(0, 0)
      }, {
        onFailure(response.msg, response.code, 0)
      })
    }
  }
}
