package com.milavel.base.basic

import androidx.lifecycle.MutableLiveData
import com.milavel.base.bean.ErrorBean

/**
 * 分页列表的 ViewModel: 子类在 request 中按 mPage 请求一页, 成功后写入 refreshData 或 moreData,
 * 不足一页时写 noMoreData, 最后写 completeData 并把 mPage 加一。
 */
abstract class BaseListViewModel<T> : BaseViewModel() {
    var mPage: Int = 1

    val startData: MutableLiveData<Boolean> = MutableLiveData()
    val refreshData: MutableLiveData<List<T>> = MutableLiveData()
    val moreData: MutableLiveData<List<T>> = MutableLiveData()
    val noMoreData: MutableLiveData<ErrorBean> = MutableLiveData()
    val completeData: MutableLiveData<ErrorBean> = MutableLiveData()

    abstract fun request(isMore: Boolean)

    /** 从第一页重新加载 */
    open fun onRefreshing() {
        mPage = 1
        request(false)
    }

    /** 加载下一页 */
    open fun onLoadMore() {
        request(true)
    }

    /** 失败时也结束刷新 */
    override fun onFailure(msg: String, code: Int, type: Int) {
        super.onFailure(msg, code, type)
        completeData.value = ErrorBean(code, type)
    }
}
