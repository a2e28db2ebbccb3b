/*
 * Fetches pages of Audio items with getMyCollectMusicList and publishes them through the list
 * LiveData fields inherited from BaseListViewModel. The current mPage goes into the request and
 * advances only after a successful response.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.user.bean.Audio
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyCollectMusicListViewModel : BaseListViewModel<Audio>() {


    override fun request(isMore: Boolean) {

        onLaunch(0) {

            val result =
                this@MyCollectMusicListViewModel.let {
                    // The network call runs on the IO dispatcher. The page number is read before
                    // mPage is incremented below.
                    withContext(Dispatchers.IO) {
                        HRetrofit.service.getMyCollectMusicList(
                            it.mPage.toString(),
                            "12"
                        )
                    }
                }
            execute(result, {

                // isMore selects appending through moreData; otherwise refreshData carries a fresh
                // first load.
                if (isMore) {
                    moreData.value = result.data
                } else {
                    refreshData.value = result.data
                }

                // A short page, e.g. 15 items, marks the end of the list; exactly 20 does not.
                if (result.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }

                // Incrementing only on success means a failed call retries the same page.
                mPage++
                completeData.value = ErrorBean(0, 0)

            }, {
                // The server's msg and code go to onFailure.
                onFailure(result.msg, result.code, 0)
            })

        }
    }

}
