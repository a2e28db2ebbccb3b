/*
 * Loads one page of news by posting a multipart form on the IO dispatcher, with typeId and title
 * left empty and currentPage taken from mPage. The returned list goes to refreshData or moreData
 * depending on isMore. A page with fewer than 20 items sets noMoreData. Success advances mPage and
 * fires completeData, while failure passes the response message and code to onFailure.
 */
package com.milavel.wanzhongfilm.ui.news.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.news.bean.NewsBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class NewsListVIewModel : BaseListViewModel<NewsBean>() {

    // 请求网络 需要根据不同的业务重写不同的接口
    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {

                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("typeId", "")
                    .addFormDataPart("title", "")
                    .addFormDataPart("currentPage", mPage.toString())
                HRetrofit.service.getNews(builder.build())
            }
            response.execute({
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }

                // A full page is taken as 20 items: for example, 13 items returns true here and
                // ends paging, while exactly 20 items leaves more pages available.
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean()
                }
                // The page number advances only on success, so after a failure the next call asks
                // for the same page again.
                mPage++
                completeData.value = ErrorBean()
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }
}
