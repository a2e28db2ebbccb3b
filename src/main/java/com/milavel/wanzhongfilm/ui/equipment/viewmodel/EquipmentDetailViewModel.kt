/*
 * Fetches an equipment detail record and changes its follow state through HRetrofit, running each
 * network call on the IO dispatcher inside onLaunch and posting the result to LiveData afterwards.
 * execute splits success from failure, and each failure goes to onFailure with the same integer
 * that was passed to onLaunch.
 */
package com.milavel.wanzhongfilm.ui.equipment.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.equipment.bean.EquipmentDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class EquipmentDetailViewModel : BaseViewModel() {

    companion object {
        const val TYPE_COLLECT = 1
        const val TYPE_FOCUS = 2
    }

    val detailData = MutableLiveData<EquipmentDetail>()
    val focusData = MutableLiveData<EmptyBean>()

    /**
     * 道具详情
     */
    fun getDetail(file: MultipartBody) {
        // Tag 0 is used here instead of a constant, and the failure branch reports the same 0.
        onLaunch(0) {
            val ret = withContext(Dispatchers.IO) {
                HRetrofit.service.getEquipmenDetail(file)
            }
            execute(ret, {
                detailData.value = ret.data
            }, {
                onFailure(ret.msg, ret.code, 0)
            })
        }
    }

    /**
     * 关注与取消关注
     */
    fun focus(id: String, flag: String) {
        // flag is passed unchanged to admire; this method does not read or check it.
        onLaunch(TYPE_FOCUS) {
            val ret = withContext(Dispatchers.IO) {
                HRetrofit.service.admire(id, flag)
            }
            execute(ret, {
                focusData.value = ret.data
            }, {
                onFailure(ret.msg, ret.code, TYPE_FOCUS)
            })
        }
    }
}
