/*
 * Loads one action's detail: getDetail fetches it on the IO dispatcher and, on success, publishes
 * the data through detailData for observers. On failure, it passes the response's message and code
 * to onFailure.
 */
package com.milavel.wanzhongfilm.ui.action.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.action.bean.ActionDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActionDetailViewModel : BaseViewModel() {
  val detailData: MutableLiveData<ActionDetail> = MutableLiveData<ActionDetail>()

  fun getDetail(id: String) {
    onLaunch(0) {
      val response = withContext(Dispatchers.IO) {
        HRetrofit.service.getActionDetail(id)
      }
      response.execute({
        detailData.value = response.data
      }, {
        onFailure(response.msg, response.code, 0)
      })
    }
  }
}
