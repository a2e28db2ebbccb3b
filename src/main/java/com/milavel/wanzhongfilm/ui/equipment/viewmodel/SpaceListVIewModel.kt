/*
 * Pages through EquipmentSpace records in the same way as EquipmentListVIewModel, except that the
 * form sends bigType "1". Each request posts the isCenter flag and current page off the main
 * thread. It then routes success into refresh or more data and failure into onFailure.
 */
package com.milavel.wanzhongfilm.ui.equipment.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.equipment.bean.EquipmentSpace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class SpaceListVIewModel : BaseListViewModel<EquipmentSpace>() {

    private var isCenter = false

    fun setIsCenter(isCenter: Boolean) {
        this.isCenter = isCenter
    }

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                // isCenter maps to "1" or "0", and the value in place when request runs is what
                // gets sent.
                builder.addFormDataPart("isCenter", if (isCenter) "1" else "0")
                builder.addFormDataPart("currentPage", mPage.toString())
                builder.addFormDataPart("bigType", "1")
                HRetrofit.service.getEquipmentList(builder.build())
            }
            response.execute({
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // 当前页小于20条时候，设置没有更多数据
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // The page is incremented after the no-more check and only on the success branch,
                // so on failure the next request repeats the same currentPage.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
