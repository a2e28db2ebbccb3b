/*
 * Mirrors the collected-music list but loads Video items with getMyCollectVideoList. Each request
 * sends the current mPage and publishes the result to the inherited refresh, more, noMore and
 * complete fields.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.user.bean.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyCollectVideoListViewModel : BaseListViewModel<Video>() {
    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val result =
                this@MyCollectVideoListViewModel.let {
                    // The call runs off the main thread, and execute picks the success or failure
                    // block from its result.
                    withContext(Dispatchers.IO) {
                        HRetrofit.service.getMyCollectVideoList(
                            it.mPage.toString(),
                            "11"
                        )
                    }
                }
            execute(result, {

                // A load-more appends through moreData; a refresh replaces through refreshData.
                if (isMore) {
                    moreData.value = result.data
                } else {
                    refreshData.value = result.data
                }

                // Any response with fewer than 20 items, including an empty one, posts noMoreData.
                if (result.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }

                // mPage moves forward only here, after data was delivered, and completeData
                // follows.
                mPage++
                completeData.value = ErrorBean(0, 0)

            }, {
                // On failure mPage stays unchanged and the response's msg and code are reported.
                onFailure(result.msg, result.code, 0)
            })

        }

    }

}
