/*
 * Loads a paged list of works, fetches one work's detail, and sends a follow flag, each from its
 * own method. Every method runs its network call on the IO dispatcher inside onLaunch, then passes
 * the result to execute, which sends success into a LiveData field and failure into onFailure. The
 * list request posts form fields with the current mPage, and mPage advances only after a page
 * loads successfully.
 */
package com.milavel.wanzhongfilm.ui.play.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.play.bean.CallWorksDetailBean
import com.milavel.wanzhongfilm.ui.play.bean.CallWorksListBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class CallWorksListViewModel : BaseListViewModel<CallWorksListBean>() {
    /**
     * Holds the data from the last successful getDetail call.
     */
    val detail = MutableLiveData<CallWorksDetailBean>()
    /**
     * Holds the data from the last successful focus call.
     */
    val focusData = MutableLiveData<EmptyBean>()
    /**
     * isMore picks the target: true appends through moreData, false replaces through refreshData.
     */
    override fun request(isMore: Boolean) {
        onLaunch(0) {
            //请求数据
            val result = withContext(Dispatchers.IO) {
                with(MultipartBody.Builder()) {
                    setType(MultipartBody.FORM)
                    addFormDataPart("currentPage", mPage.toString())
                    addFormDataPart("avFlag", "6")
                    addFormDataPart("isCenter", "0")
                    addFormDataPart("isSupply", "0")
                    HRetrofit.service.selectAvListPhone(build())
                }
            }

            result.execute({
                if (isMore) {
                    //返回的是下一页的数据(加载更多)
                    moreData.value = result.data
                } else {
                    // 第一页的新数据(刷新)
                    refreshData.value = result.data
                }
                //已加载全部数据(没有更多数据)
                if (result.data.size < 20) {
                    // A page shorter than 20 items is treated as the last one. For example, 12
                    // items signals no more data, while exactly 20 still allows another load.
                    noMoreData.value = ErrorBean(0, 0)
                }
                //当前页+1
                mPage++
                //页面状态一切正常
                completeData.value = ErrorBean(0, 0)
            }, {
                // Reports failure with 0, the same number passed to onLaunch for this request.
                onFailure(result.msg, result.code, 0)
            })

        }
    }


    fun getDetail(avId: String) {
        onLaunch(0) {
            //请求数据
            val result = withContext(Dispatchers.IO) {
                with(MultipartBody.Builder()) {
                    setType(MultipartBody.FORM)
                    addFormDataPart("avId", avId)
                    addFormDataPart("isSupply", "0")
                    HRetrofit.service.selectAvDetailPhone(build())
                }
            }

            result.execute({
                detail.value = result.data
            }, {
                onFailure(result.msg, result.code, 0)
            })
        }
    }

    fun focus(id: String, flag: String) {
        // Uses 2 instead of the 0 used by the list and detail loads, and its failure path reports
        // 2 as well.
        onLaunch(2) {
            //请求数据
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.admire(id, flag)
            }
            result.execute({
                focusData.value = result.data
            }, {
                onFailure(result.msg, result.code, 2)
            })
        }
    }
}
