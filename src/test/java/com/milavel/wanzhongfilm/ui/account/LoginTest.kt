/*
 * Drives the login screens under Robolectric against the backend stub. The entry screen must have
 * its protocol box ticked before any login route starts anything. The SMS route needs a code that
 * the stub issued, and it must keep working after a code request fails. The password route refuses
 * a wrong password and then logs in with the right one. Each test reads the intent a screen
 * started and builds the next activity from that intent by hand. Success is checked through
 * AccountHelper, which stays logged in after the successful paths.
 */
package com.milavel.wanzhongfilm.ui.account

import android.widget.EditText
import com.milavel.wanzhongfilm.AppTest
import com.milavel.stubs.backend.Backend
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.account.activity.PhoneLogin
import com.milavel.wanzhongfilm.ui.account.activity.PhoneLoginActivity
import com.milavel.wanzhongfilm.ui.account.bean.LoginEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class LoginTest : AppTest() {

    /**
     * Sets the text directly on the field, with no key events. Text watchers on the field still
     * fire.
     */
    private fun type(activity: PhoneLoginActivity, id: Int, text: String) =
        activity.findViewById<EditText>(id).setText(text)

    /** The login entry with the protocol box ticked, and the phone login screen it opens. */
    private fun openPhoneLogin(): Pair<LoginMainActivity, PhoneLoginActivity> {
        val main = launch<LoginMainActivity>().get()
        // The box is ticked before the phone button is tapped. Without it, the phone button only
        // shows a toast and starts nothing, as the first test shows.
        main.findViewById<android.view.View>(R.id.checkedProtocolBox).performClick()
        main.findViewById<android.view.View>(R.id.phone_bg).performClick()
        val intent = nextStarted(main)!!
        // The entry screen passes the SMS mode as a Serializable extra named param. The phone
        // screen is built from this same intent, so it opens in SMS mode.
        assertEquals(PhoneLogin.SMS, intent.getSerializableExtra("param"))
        return main to Robolectric.buildActivity(PhoneLoginActivity::class.java, intent).setup().get()
    }

    @Test
    fun theProtocolBoxMustBeTickedBeforeLogin() {
        val main = launch<LoginMainActivity>().get()
        main.findViewById<android.view.View>(R.id.phone_bg).performClick()
        main.findViewById<android.view.View>(R.id.wechat_bg).performClick()
        // Both buttons were tapped with the box unticked. Only the latest toast is checked, and
        // neither tap may have started an activity.
        assertEquals("请阅读并同意《隐私政策》", latestToast())
        assertNull(nextStarted(main))
    }

    @Test
    fun smsLoginStoresTheAccountAndClosesTheAccountScreens() {
        val events = mutableListOf<LoginEvent>()
        // Collects every LoginEvent posted on the default EventBus during the test. It is
        // unregistered in finally so that later tests do not feed it.
        val listener = object {
            @Subscribe
            fun on(e: LoginEvent) {
                events.add(e)
            }
        }
        EventBus.getDefault().register(listener)
        try {
            val (main, phone) = openPhoneLogin()
            type(phone, R.id.et_phone, "13800000009")
            // a code request that fails leaves the button free for the next one
            backend.stop()
            phone.findViewById<android.view.View>(R.id.bt_sms).performClick()
            // The stopped backend makes the request fail. Waiting until the screen's requests have
            // ended ensures the failure is handled before a backend comes up again on the same
            // port.
            waitUntil { requestsEnded(phone) }
            // The new backend is stored back in the shared field, so later calls such as
            // smsCodeFor reach it.
            backend = Backend.start(port)
            phone.findViewById<android.view.View>(R.id.bt_sms).performClick()
            // The stub records the code it sent for the number, and the test then types that code
            // in.
            waitUntil { backend.smsCodeFor("13800000009") != null }
            waitUntil { latestToast() == "验证码发送成功" }
            type(phone, R.id.et_sms, backend.smsCodeFor("13800000009")!!)
            phone.findViewById<android.view.View>(R.id.bt_commit).performClick()
            // A successful login closes both the phone screen and the entry screen.
            waitUntil { phone.isFinishing && main.isFinishing }
            assertTrue(AccountHelper.isLogin())
            assertEquals("13800000009", AccountHelper.getUser().tel)
            // Exactly one event, carrying true, must have been posted.
            assertEquals(listOf(LoginEvent(true)), events)
            // the number logged in with is filled in when the phone login opens again
            assertEquals("13800000009", openPhoneLogin().second.findViewById<EditText>(R.id.et_phone).text.toString())
        } finally {
            EventBus.getDefault().unregister(listener)
        }
    }

    @Test
    fun badPhoneWrongCodeAndWrongPasswordAreRefusedAndThePasswordLogsIn() {
        val (_, phone) = openPhoneLogin()
        type(phone, R.id.et_phone, "12345")
        type(phone, R.id.et_sms, "000000")
        phone.findViewById<android.view.View>(R.id.bt_commit).performClick()
        // Five digits fail the local phone check, so the toast comes at once without a request.
        assertEquals("请输入合理的手机号", latestToast())

        type(phone, R.id.et_phone, "13800000001")
        type(phone, R.id.et_sms, "000000")
        phone.findViewById<android.view.View>(R.id.bt_commit).performClick()
        // A well-formed number with a code the stub never issued is refused by the server, so the
        // test waits for the toast.
        waitUntil { latestToast() == "验证码错误或已过期" }

        // the top-right button switches to password login
        findByText(phone.window.decorView, "手机密码登录")!!.performClick()
        type(phone, R.id.et_phone, "13800000001")
        type(phone, R.id.et_pwd, "654321")
        phone.findViewById<android.view.View>(R.id.bt_commit).performClick()
        waitUntil { latestToast() == "密码错误" }
        // The wrong password leaves the account logged out.
        assertFalse(AccountHelper.isLogin())

        type(phone, R.id.et_pwd, "123456")
        phone.findViewById<android.view.View>(R.id.bt_commit).performClick()
        waitUntil { phone.isFinishing }
        assertTrue(AccountHelper.isLogin())
        // The stored user id is that of the stub's account for this number.
        assertEquals("1001", AccountHelper.getUserId())
    }
}
