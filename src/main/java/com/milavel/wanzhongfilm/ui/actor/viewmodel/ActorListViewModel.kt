/*
 * Fetches a page of actors by posting a multipart form with an empty title and the current page
 * number. The result is sent to refresh or append data, and end-of-list and completion are
 * signalled.
 */
package com.milavel.wanzhongfilm.ui.actor.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.actor.bean.Actor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class ActorListViewModel : BaseListViewModel<Actor>() {

    /**
     * The page sent is mPage before this call. It only advances after a successful response, so a
     * failed load asks for the same page again.
     */
    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val r = withContext(Dispatchers.IO) {
                HRetrofit
                    .service
                    .getActors(
                        MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("title", "")
                            .addFormDataPart("currentPage", mPage.toString())
                            .build()
                    )
            }

            r.execute({

                // 判断 是刷新 or 加载更多
                if (isMore) {
                    moreData.value = r.data
                } else {
                    refreshData.value = r.data
                }

                // 判断 是否没有更多数据
                if (r.data.size < 20) {
                    // Fewer than 20 actors, for example 12, marks the end of the list;
                    // completeData is still set afterwards.
                    noMoreData.value = ErrorBean(0, 0)
                }

                mPage++   //请求成功后，更新页码

                completeData.value = ErrorBean(0, 0)

            }, {
                // On failure, the server's message and code go to onFailure and mPage stays
                // unchanged.
                onFailure(r.msg, r.code, 0)
            })
        }
    }
}
