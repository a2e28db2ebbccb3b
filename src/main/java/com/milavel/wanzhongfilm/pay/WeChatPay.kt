/*
 * Turns a server order into a WeChat pay request under the shared app id and sends it through the
 * IWXAPI created for the activity.
 */
package com.milavel.wanzhongfilm.pay

import android.app.Activity
import com.milavel.wanzhongfilm.ui.original.bean.OrderResult
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付: 用服务端下单返回的参数调起微信, 结果由微信回调 WXPayEntryActivity
 */
class WeChatPay(activity: Activity) {

    private val appId = "YOUR_WECHAT_APP_ID"
    /**
     * The true argument turns on signature checking.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(activity, appId, true)

    /** 未安装微信时无法支付, 调用方应先检查 */
    val isWxAppInstalled: Boolean
        get() = api.isWXAppInstalled

    /** 发起支付; 微信接受请求时返回 true */
    fun pay(order: OrderResult): Boolean {
        api.registerApp(appId)
        val req = PayReq()
        req.appId = appId
        req.partnerId = order.partnerid
        req.prepayId = order.prepayid
        // Fixed value; the other fields except appId are copied from the order unchanged.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = order.noncestr
        req.timeStamp = order.timestamp
        req.sign = order.sign
        return api.sendReq(req)
    }
}
