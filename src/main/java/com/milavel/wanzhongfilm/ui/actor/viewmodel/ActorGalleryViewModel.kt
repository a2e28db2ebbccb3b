/*
 * Loads actor media from the network on the IO dispatcher. It then publishes the result through
 * the list base class's fields, either as a refresh or as appended data.
 */
package com.milavel.wanzhongfilm.ui.actor.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.actor.bean.ActorGallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActorGalleryViewModel : BaseListViewModel<ActorGallery>() {

    // "|"-separated arguments for getActorMedia
    private var params: String = ""

    fun setParams(params: String) {
        this.params = params
    }

    /**
     * setParams must run first with at least three parts. For example, "a|b|c" gives data = [a, b,
     * c]; with fewer parts, data[2] is out of range.
     */
    override fun request(isMore: Boolean) {
        val data = params.split("|")
        onLaunch(0) {
            val r = withContext(Dispatchers.IO) {
                HRetrofit.service
                    .getActorMedia(data[0], data[1], data[2])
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
                    // A page shorter than 20 items, for example 7, is treated as the last page.
                    noMoreData.value = ErrorBean(0, 0)
                }

                mPage++   //请求成功后，更新页码

                completeData.value = ErrorBean(0, 0)

            }, {
                onFailure(r.msg, r.code, 0)
            })
        }
    }
}
