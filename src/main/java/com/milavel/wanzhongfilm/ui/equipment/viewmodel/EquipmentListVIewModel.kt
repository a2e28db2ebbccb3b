/*
 * Loads pages of EquipmentSpace records for a list screen. request builds a multipart form from
 * the isCenter flag, the inherited page counter and a fixed bigType of "2", and sends it on the IO
 * dispatcher. It then hands the result to the refresh or append stream.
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

/**
 * 设备/场地 中转列表vm
 */
class EquipmentListVIewModel : BaseListViewModel<EquipmentSpace>() {

    private var isCenter = false

    fun setIsCenter(isCenter: Boolean) {
        this.isCenter = isCenter
    }

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                // isCenter is read only when the form is built, so setIsCenter must run before
                // request to change the query.
                builder.addFormDataPart("isCenter", if (isCenter) "1" else "0")
                builder.addFormDataPart("currentPage", mPage.toString())
                builder.addFormDataPart("bigType", "2")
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
                // The page advances only on success, so a failed load asks for the same page
                // again; a page of 7 items raises noMoreData, but a full page of 20 does not.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
