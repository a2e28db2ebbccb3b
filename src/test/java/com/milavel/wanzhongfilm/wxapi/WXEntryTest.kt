/*
 * Robolectric tests of the WeChat sign-in callback screen. Each test builds WXEntryActivity from
 * an intent that carries a SendAuth response in its extras, and then checks the sign-in state kept
 * in AccountHelper. A good code signs a new WeChat user in once, asks for a phone number and opens
 * BindPhoneActivity; the same code again gives the same user id. A cancelled response or an empty
 * code leaves the user signed out, and the screen finishes.
 */
package com.milavel.wanzhongfilm.wxapi

import android.content.Intent
import android.os.Bundle
import com.milavel.headquarters.wanzhongfilm.wxapi.WXEntryActivity
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.activity.BindPhoneActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class WXEntryTest : AppTest() {

    /** The callback as the WeChat app starts it: the sign-in response in the extras. */
    private fun callback(code: String, errCode: Int = BaseResp.ErrCode.ERR_OK): WXEntryActivity {
        val extras = Bundle()
        // toBundle writes the response's fields into extras under the SDK's own keys.
        SendAuth.Resp().apply {
            this.errCode = errCode
            this.code = code
            state = "wechat_login"
        }.toBundle(extras)
        val intent = Intent(app, WXEntryActivity::class.java).putExtras(extras)
        return Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
    }

    @Test
    fun weChatSignInCreatesTheAccountOnceAndAsksForAPhone() {
        val first = callback("code-fan")
        waitUntil { first.isFinishing }
        assertTrue(AccountHelper.isLogin())
        val user = AccountHelper.getUser()
        assertEquals("微信用户-fan", user.uName)
        assertEquals("请绑定手机号", latestToast())
        assertEquals(BindPhoneActivity::class.java.name, nextStarted(first)!!.component!!.className)

        // the same WeChat account signs in again: the same user
        AccountHelper.clearUserCache()
        val second = callback("code-fan")
        waitUntil { second.isFinishing }
        assertEquals(user.id, AccountHelper.getUserId())
    }

    @Test
    fun cancelledOrRefusedSignInLeavesTheUserSignedOut() {
        val cancelled = callback("code-fan", BaseResp.ErrCode.ERR_USER_CANCEL)
        // A cancelled response finishes the screen right away, with no wait needed.
        assertTrue(cancelled.isFinishing)

        // WeChat refuses an empty code: no sign-in is sent and the screen closes
        val refused = callback("")
        waitUntil { refused.isFinishing }
        assertFalse(AccountHelper.isLogin())
    }
}
