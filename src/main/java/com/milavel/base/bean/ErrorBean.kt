package com.milavel.base.bean

/** 请求失败: code 为服务端或本地错误码, type 为发起请求时的标记 */
data class ErrorBean(var code: Int = 0, var type: Int = 0)
