/*
 * Starts a WeChat authorization request from an activity. with and useWechat set the activity and
 * app id. login checks that WeChat is installed, registers the app and sends a userinfo-scope auth
 * request.
 */
package com.milavel.base.share

import android.app.Activity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 第三方登录: 微信授权登录, 结果由微信回调 WXEntryActivity
 */
class OpenBuilder private constructor(private val activity: Activity) {
    private var appId: String = ""

    interface Callback {
        fun onFailed()
        fun onSuccess(success: Boolean)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = OpenBuilder(activity)
    }

    fun useWechat(appId: String) = apply { this.appId = appId }

    /** 未安装微信时回调 onFailed, 否则发起授权请求 */
    fun login(callback: Callback) {
        val api = WXAPIFactory.createWXAPI(activity, appId, true)
        if (!api.isWXAppInstalled) {
            callback.onFailed()
            return
        }
        api.registerApp(appId)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login"
        // onSuccess receives whether sendReq accepted the request, not the login result.
        callback.onSuccess(api.sendReq(req))
    }
}
