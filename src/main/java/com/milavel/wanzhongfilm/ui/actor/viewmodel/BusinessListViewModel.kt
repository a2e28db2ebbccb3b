/*
 * Loads a paged list of business entries filtered by industry, sends a follow request, and fetches
 * company types, publishing each result through LiveData. Each call runs its network request on
 * the IO dispatcher, then execute sends the response either to a success block that sets LiveData
 * or to onFailure with the response's message and code. Paging uses mPage from the base class,
 * which is sent as currentPage and advanced only after a successful load.
 */
package com.milavel.wanzhongfilm.ui.actor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.actor.bean.BusinessListBean
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class BusinessListViewModel : BaseListViewModel<BusinessListBean>() {

    /**
     * Set with the payload of a successful focus call, so observers react only when the follow
     * request succeeds.
     */
    val focusData = MutableLiveData<EmptyBean>()

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val execute = withContext(Dispatchers.IO) {
                val fileBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                fileBuilder.addFormDataPart("currentPage", mPage.toString())
                fileBuilder.addFormDataPart("isCrowd", "0")
                fileBuilder.addFormDataPart("industry", typeId)
                HRetrofit.service.getBusinessList(fileBuilder.build())
            }

            execute(execute, {
                if (isMore) {
                    // isMore decides whether observers append the page (moreData) or replace the
                    // list (refreshData).
                    moreData.value = execute.data
                } else {
                    refreshData.value = execute.data
                }
                // A page shorter than 20 items is the last one
                if (execute.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // mPage advances on every success, including a short final page, so a later load
                // asks for the following page number.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(execute.msg, execute.code, 0)
            })
        }
    }

    /**
     * request sends this as the industry form field when it builds the body, so set it before
     * calling request.
     */
    var typeId = ""

    fun focus(id: String) {
        onLaunch(2) {
            val execute = withContext(Dispatchers.IO) {
                HRetrofit.service.admire(id, "2")
            }

            execute(execute, {
                focusData.value = execute.data
            }, {
                onFailure(execute.msg, execute.code, 2)
            })
        }
    }

    val companyTypes = MutableLiveData<List<CommonType>>()

    // The property companyTypes already compiles to a getter named getCompanyTypes(), as in
    // TalentListViewModel.
    @JvmName("getCompanyTypes_2")
    fun getCompanyTypes() {

        onLaunch(2) {
            val execute = withContext(Dispatchers.IO) {
                HRetrofit.service.getCompanyTypeList()
            }
            execute(execute, {
                companyTypes.value = execute.data
            }, {
                onFailure(execute.msg, execute.code, 0)
            })
        }
    }
}
