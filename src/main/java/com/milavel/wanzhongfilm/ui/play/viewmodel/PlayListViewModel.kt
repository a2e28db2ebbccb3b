/*
 * Fetches one page of play items from the service on the IO dispatcher and publishes it through
 * the list LiveData fields inherited from BaseListViewModel. The page counter mPage is sent as a
 * string and only advances after a successful response.
 */
package com.milavel.wanzhongfilm.ui.play.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.play.bean.Play
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 玩法列表
 */
class PlayListViewModel : BaseListViewModel<Play>() {

    /**
     * isMore picks moreData over refreshData as the target for the fetched page.
     */
    override fun request(isMore: Boolean) {
        //在main线程上发起请求
        onLaunch(0) {
            //用withContext在work线程上请求，然后返回回来
            val response = withContext(Dispatchers.IO) {
                //翻页参数
                HRetrofit.service.getPlayList(mPage.toString())
            }
            execute(
                response = response,
                successBlock = {
                    if (isMore) {
                        moreData.value = response.data
                    } else {
                        refreshData.value = response.data
                    }
                    if (response.data!!.size < 20) {
                        noMoreData.value = ErrorBean(0, 0)
                    }
                    mPage++
                    completeData.value = ErrorBean(0, 0)
                },
                errorBlock = {
                    onFailure(response.msg, response.code, 0)
                }
            )
        }
    }

}
