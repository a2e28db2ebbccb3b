/*
 * Loads a paged list of team-build records by posting a multipart form with the centre flag and
 * the current page, then routes the result into refresh or load-more data. Set the flag with
 * setCenter before calling request, since each request reads it at send time.
 */
package com.milavel.wanzhongfilm.ui.teambuild.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.teambuild.bean.TeamBuild
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class TeamBuildListVIewModel : BaseListViewModel<TeamBuild>() {
    private var isCenter = "0"

    fun setCenter(isCenter: String) {
        this.isCenter = isCenter
    }

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            // Only the form building and network call run on the IO dispatcher; the result is
            // handled back in the launching coroutine's context.
            val response: ApiResponse<List<TeamBuild>> = withContext(Dispatchers.IO) {
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("isCenter",isCenter)
                    .addFormDataPart("currentPage", mPage.toString()).build()
                HRetrofit.service.getTeamList(body)
            }
            execute(response, {
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // fewer than a full page of 20 means there is nothing more to load
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // Advancing only on success means a failed call retries the same page next time.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
