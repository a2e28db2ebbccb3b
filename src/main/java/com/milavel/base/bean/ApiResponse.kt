/*
 * Gson-mapped server reply with a status code, message, payload and extra fields.
 */
package com.milavel.base.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ApiResponse<T>(
    var code: Int,
    @SerializedName("message") var msg: String,
    var data: T,
    var orderSn: String?,
    var num: Int,
    var docInfo: DataInfo,//医生信息
    val refundMoney: String,
    var info:ElivationInfo
) : Serializable {
    /**
     * Both are required: a 200 with null data counts as failure.
     */
    fun isSuccess() = 200 == code && data != null
}
