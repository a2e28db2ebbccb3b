/*
 * The states one request passes through. OnStart and OnFinally are RequestState<Nothing>, so
 * covariance lets them stand for any T.
 */
package com.milavel.base.viewmodel

/**
 * 一次请求的状态: 开始, 成功返回, 返回失败, 异常, 结束
 */
abstract class RequestState<out T>

object OnStart : RequestState<Nothing>()

object OnFinally : RequestState<Nothing>()

class OnException(val exception: Exception) : RequestState<Nothing>()

class OnError<out T>(val response: T) : RequestState<T>()

class OnResponse<out T>(val response: T) : RequestState<T>()
