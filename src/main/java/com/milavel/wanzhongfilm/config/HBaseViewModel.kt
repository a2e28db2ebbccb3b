/*
 * Shared view model base whose handleResult returns the data payload of an API response.
 */
package com.milavel.wanzhongfilm.config

import com.milavel.base.bean.ApiResponse
import com.milavel.base.viewmodel.BaseViewModel

/**
 * 基础ViewModel
 */
open class HBaseViewModel : BaseViewModel() {

    /**
     * 解析返回结果
     */
    protected fun <T> handleResult(result: ApiResponse<T>): T {
        return result.data
    }
}
