package com.milavel.headquarters.wanzhongfilm.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.milavel.base.bean.PayResultEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付回调: 把微信返回的支付结果作为 [PayResultEvent] 发出 (errCode 为 ERR_OK 才算支付成功), 然后关闭。
 * The response is read from the intent's extras, as WXEntryActivity reads the sign-in response.
 */
class WXPayEntryActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        val extras = intent?.extras
        if (extras != null) {
            onResp(PayResp(extras))
        }
        finish()
    }

    private fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(PayResultEvent(resp.errCode == BaseResp.ErrCode.ERR_OK))
        }
    }
}
