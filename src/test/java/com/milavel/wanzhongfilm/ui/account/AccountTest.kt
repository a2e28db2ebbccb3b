/*
 * Tests the account screens against the test backend. The flows covered are a WeChat sign-in that
 * binds a phone number and later changes it, setting a password from settings after an SMS-code
 * sign-in, and binding and unbinding WeChat on the account screen. SMS codes are read back from
 * the backend. WeChat's answer is handed to WXEntryActivity as a SendAuth response bundle. Each
 * next screen is built from the intent the previous screen started.
 */
package com.milavel.wanzhongfilm.ui.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.milavel.base.utils.StringUtils
import com.milavel.headquarters.wanzhongfilm.wxapi.WXEntryActivity
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.App
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.activity.BindPhoneActivity
import com.milavel.wanzhongfilm.ui.account.activity.UpdatePhoneActivity
import com.milavel.wanzhongfilm.ui.user.activity.AccountBindActivity
import com.milavel.wanzhongfilm.ui.user.activity.SetPwdActivity
import com.milavel.wanzhongfilm.ui.user.activity.SettingActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class AccountTest : AppTest() {

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * Builds and sets up the activity that from started last, and fails with a null error if it
     * started none.
     */
    private inline fun <reified T : Activity> next(from: Activity): T =
        Robolectric.buildActivity(T::class.java, nextStarted(from)!!).setup().get()

    /** Taps "get code" and waits for the code the stand-in sent to [phone]. */
    private fun requestCode(a: Activity, phone: String): String {
        tap(a, R.id.bt_sms)
        // The code request is asynchronous; the success toast shows it has completed before the
        // backend is asked for the code it sent.
        waitUntil { latestToast() == "验证码发送成功" }
        return backend.smsCodeFor(phone)!!
    }

    /** WeChat's part: it starts WXEntryActivity with the sign-in answer for [code]. */
    private fun weChatAnswers(code: String): WXEntryActivity {
        // An answer with errCode 0 carrying the given code; toBundle turns it into the extras that
        // WXEntryActivity reads from its intent.
        val resp = SendAuth.Resp().apply { errCode = 0; this.code = code; state = "wechat_login" }
        val intent = Intent(app, WXEntryActivity::class.java).putExtras(Bundle().also { resp.toBundle(it) })
        return Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
    }

    /**
     * Logs in with the password hashed by hashKeyForDisk, as signIn does, and returns the raw
     * response so that its msg can be checked.
     */
    private fun passwordLogin(phone: String, pwd: String) = runBlocking {
        HRetrofit.service.login(MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("userName", phone)
            .addFormDataPart("password", StringUtils.hashKeyForDisk(pwd)).build())
    }

    @Test
    fun weChatUserBindsAPhoneAndChangesIt() {
        // False makes the WeChat answer a sign-in rather than a binding; bindAndUnbindWeChat sees
        // it set to true while binding.
        App.isBind = false // as the login entry's WeChat button leaves it
        val wx = weChatAnswers("test-bind-phone")
        waitUntil { wx.isFinishing }
        // After this sign-in, WXEntryActivity's next screen is BindPhoneActivity, where a phone
        // number is bound.
        val bind = next<BindPhoneActivity>(wx)
        type(bind, R.id.et_phone, "13800000008")
        type(bind, R.id.et_sms, requestCode(bind, "13800000008"))
        tap(bind, R.id.bt_commit)
        waitUntil { bind.isFinishing }
        assertEquals("绑定成功", latestToast())
        // The stored user now carries the bound number.
        assertEquals("13800000008", AccountHelper.getUser().tel)

        val accounts = launch<AccountBindActivity>().get()
        assertEquals("13800000008", text(accounts.window.decorView, R.id.tv_phone))
        tap(accounts, R.id.tv_phone)
        val update = next<UpdatePhoneActivity>(accounts)
        // The current number is masked: the first three and last four digits are kept and the
        // middle four are shown as asterisks.
        assertEquals("当前手机号138****0008", text(update.window.decorView, R.id.tv_label_01))
        // a number held by another account is refused, and a code can be asked for again
        type(update, R.id.et_phone, "13800000001")
        tap(update, R.id.bt_sms)
        // No code is sent to 13800000001, the number signIn uses by default, because another
        // account already holds it.
        waitUntil { latestToast() == "该手机号已被其他账号使用" }
        type(update, R.id.et_phone, "13800000007")
        type(update, R.id.et_sms, requestCode(update, "13800000007"))
        tap(update, R.id.bt_commit)
        waitUntil { update.isFinishing }
        assertEquals("更换成功", latestToast())
        // The account screen, still open underneath, shows the new number without being rebuilt.
        assertEquals("13800000007", text(accounts.window.decorView, R.id.tv_phone))
        // The new number has no password, so a password login is answered with the ask to sign in
        // by code.
        assertTrue(passwordLogin("13800000007", "x").msg == "该账号未设置密码，请用验证码登录")
    }

    @Test
    fun setPasswordFromSettingsThenItLogsIn() {
        // 13800000002 has no password: sign in by SMS code
        runBlocking { HRetrofit.service.getSms(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("tel", "13800000002").build()) }
        AccountHelper.login(runBlocking {
            HRetrofit.service.login(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userName", "13800000002")
                .addFormDataPart("yzm", backend.smsCodeFor("13800000002")!!).build())
        }.data)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup()
        assertEquals("未设置", text(settings.get().window.decorView, R.id.tv_pwd_state))
        tap(settings.get(), R.id.tv_pwd_state)
        val set = next<SetPwdActivity>(settings.get())
        type(set, R.id.et_pwd, "abc12")
        tap(set, R.id.bt_next)
        // Five characters is below the six-character minimum, so this step is refused.
        assertEquals("密码为6-20位字母、数字的组合", latestToast())
        type(set, R.id.et_pwd, "abc123")
        tap(set, R.id.bt_next)
        // A valid password reveals the commit button for the code step.
        assertEquals(View.VISIBLE, set.findViewById<View>(R.id.bt_commit).visibility)
        val code = requestCode(set, "13800000002")
        tap(set, R.id.bt_commit)
        // Committing with the code field empty is refused, even though a code has already been
        // sent.
        assertEquals("请输入验证码", latestToast())
        type(set, R.id.et_sms, code)
        tap(set, R.id.bt_commit)
        waitUntil { set.isFinishing }
        assertEquals("设置成功", latestToast())
        // Pausing and resuming makes SettingActivity show the new password state.
        settings.pause().resume()
        assertEquals("已设置", text(settings.get().window.decorView, R.id.tv_pwd_state))
        assertTrue(passwordLogin("13800000002", "abc123").isSuccess())
    }

    @Test
    fun bindAndUnbindWeChat() {
        signIn()
        val accounts = launch<AccountBindActivity>().get()
        assertEquals("未绑定", text(accounts.window.decorView, R.id.tv_wechat))
        tap(accounts, R.id.tv_wechat)
        // no WeChat app here: the flow starts (binding mode) and reports it cannot sign in
        assertTrue(App.isBind)
        assertEquals(app.getString(R.string.login_hint), latestToast())
        val wx = weChatAnswers("test-bind-wechat")
        waitUntil { wx.isFinishing }
        assertEquals("绑定成功", latestToast())
        // The flag is cleared once the binding answer has been handled.
        assertFalse(App.isBind)
        // The user id is 1001 after binding; the signed-in account did not switch.
        assertEquals("1001", AccountHelper.getUserId())
        val wxName = text(accounts.window.decorView, R.id.tv_wechat)
        // The name shown is the wxName stored on the user after binding.
        assertTrue(wxName != "未绑定" && wxName == AccountHelper.getUser().wxName)

        tap(accounts, R.id.tv_wechat)
        // A second tap on a bound account unbinds it; the toast marks the request as done.
        waitUntil { latestToast() == "解绑成功" }
        assertEquals("未绑定", text(accounts.window.decorView, R.id.tv_wechat))
    }
}
