/*
 * Base ViewModel with two ways to run a request on viewModelScope. onLaunch reports failures
 * through onFailure and mException, while requestLiveData reports each stage as a RequestState on
 * a new LiveData. request is a builder front end that passes the block set by onRequest to
 * requestLiveData.
 */
package com.milavel.base.basic

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.viewmodel.OnError
import com.milavel.base.viewmodel.OnException
import com.milavel.base.viewmodel.OnFinally
import com.milavel.base.viewmodel.OnResponse
import com.milavel.base.viewmodel.OnStart
import com.milavel.base.viewmodel.RequestState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 基础ViewModel: 在 viewModelScope 中发起请求, 失败时经 mException 通知界面。
 * type 是发起请求时的标记, 随 ErrorBean 一起返回, 界面据此区分是哪个请求失败。
 */
open class BaseViewModel : ViewModel(), LifecycleObserver {

    val mException: MutableLiveData<ErrorBean> = MutableLiveData()

    fun onLaunch(type: Int = 0, block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // 网络异常等
            onFailure(e.message ?: "网络异常", -1, type)
        }
    }

    /**
     * 提示失败信息并通知界面
     */
    open fun onFailure(msg: String, code: Int, type: Int) {
        // An empty message skips the toast, but mException is still set.
        if (msg.isNotEmpty()) {
            ToastUtil.show(msg)
        }
        mException.value = ErrorBean(code, type)
    }

    /**
     * 发起请求, 请求的各个阶段以 RequestState 通过返回的 LiveData 发出
     */
    fun <T> requestLiveData(block: suspend () -> ApiResponse<T>): LiveData<RequestState<ApiResponse<T>>> {
        val data = MutableLiveData<RequestState<ApiResponse<T>>>()
        viewModelScope.launch {
            data.value = OnStart
            try {
                // Only the block runs on the IO pool. The LiveData is written back on the main
                // thread, as setValue requires.
                val response = withContext(Dispatchers.IO) { block() }
                data.value = if (response.isSuccess()) OnResponse(response) else OnError(response)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                data.value = OnException(e)
            } finally {
                // OnFinally follows every other state, on cancellation too.
                data.value = OnFinally
            }
        }
        return data
    }

    fun <T> request(build: RequestBuilder<T>.() -> Unit): LiveData<RequestState<ApiResponse<T>>> {
        val builder = RequestBuilder<T>().apply(build)
        // If onRequest was never called, the !! fails inside requestLiveData's try block, so
        // observers get OnException instead of a crash.
        return requestLiveData { builder.block!!.invoke() }
    }

    class RequestBuilder<T> {
        internal var block: (suspend () -> ApiResponse<T>)? = null

        fun onRequest(block: suspend () -> ApiResponse<T>) {
            this.block = block
        }
    }
}
