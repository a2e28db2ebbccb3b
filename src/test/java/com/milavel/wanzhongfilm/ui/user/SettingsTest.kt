/*
 * Robolectric tests of the settings screens: clearing the cache, logging out, deleting the
 * account, sending feedback and the about page's version. Logout and account deletion both end
 * through afterLogout, which moves the main looper forward before waiting for the logout toast.
 * The logout test listens on the default EventBus for LoginEvent while logging out and unregisters
 * in finally, so the listener never outlives the test.
 */
package com.milavel.wanzhongfilm.ui.user

import android.os.Looper
import android.view.View
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.bean.LoginEvent
import com.milavel.wanzhongfilm.ui.user.activity.AboutUsActivity
import com.milavel.wanzhongfilm.ui.user.activity.FeedbackActivity
import com.milavel.wanzhongfilm.ui.user.activity.SettingActivity
import com.milavel.wanzhongfilm.ui.user.view.MaxCountEditText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.io.File

class SettingsTest : AppTest() {

    private fun settings() = launch<SettingActivity>().get()
    private fun tap(root: View, id: Int) = root.findViewById<View>(id).performClick()

    /** Logout checks again after 200 ms on the main looper, whose clock only moves when told. */
    private fun afterLogout() {
        // 500 ms exceeds the 200 ms delay, so the delayed check has run before the toast is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        waitUntil { latestToast() == "退出成功" }
    }

    @Test
    fun clearingTheCacheAndLoggingOut() {
        signIn()
        // A 4096-byte file under cacheDir/img makes the shown cache size non-zero before clearing.
        File(app.cacheDir, "img").apply { mkdirs() }.resolve("a.jpg").writeBytes(ByteArray(4096))
        val s = settings()
        val root = s.window.decorView
        assertTrue(text(root, R.id.tv_cache) != "0KB")
        tap(root, R.id.tv_cache)
        waitUntil { latestToast() == "缓存清除成功" }
        assertEquals("0KB", text(root, R.id.tv_cache))
        // Clearing removes the img folder as well as its file, leaving cacheDir empty.
        assertEquals(0, app.cacheDir.listFiles()!!.size)

        val events = mutableListOf<LoginEvent>()
        // An anonymous object with a @Subscribe method is enough for EventBus; each LoginEvent
        // posted while registered is recorded.
        val listener = object {
            @Subscribe
            fun on(e: LoginEvent) {
                events.add(e)
            }
        }
        EventBus.getDefault().register(listener)
        try {
            tap(root, R.id.bt_logout)
            clickInLatestDialog("确定")
            afterLogout()
        } finally {
            EventBus.getDefault().unregister(listener)
        }
        assertFalse(AccountHelper.isLogin())
        // At least one event must arrive, and each must equal LoginEvent(false).
        assertTrue(events.isNotEmpty() && events.all { it == LoginEvent(false) })
        assertEquals(View.GONE, root.findViewById<View>(R.id.bt_logout).visibility)
    }

    @Test
    fun deletingTheAccount() {
        signIn()
        val root = settings().window.decorView
        tap(root, R.id.removeAccountTv)
        clickInLatestDialog("确定")
        waitUntil { latestToast() == "注销成功!" }
        afterLogout()
        assertFalse(AccountHelper.isLogin())
        // After deletion signIn throws with the server's message, caught through runCatching.
        val refused = runCatching { signIn() }.exceptionOrNull()
        assertEquals("账号不存在", refused?.message)
    }

    @Test
    fun feedbackNeedsATypeAndADescription() {
        signIn()
        val f = launch<FeedbackActivity>().get()
        val root = f.window.decorView
        // The type chips appear after setup, so the screen is polled until one exists.
        waitUntil { findByText(root, "功能建议") != null }
        findByText(root, "立即提交")!!.performClick()
        // The type is checked before the description, so each fix reveals the next message.
        assertEquals("请选择反馈问题类型", latestToast())
        findByText(root, "问题反馈")!!.performClick()
        findByText(root, "立即提交")!!.performClick()
        assertEquals("请输入问题描述", latestToast())
        root.findViewById<MaxCountEditText>(R.id.et_content).setText("播放页偶尔黑屏")
        findByText(root, "立即提交")!!.performClick()
        waitUntil { f.isFinishing }
        assertEquals("提交成功", latestToast())
    }

    @Test
    fun aboutShowsTheVersion() {
        val about = launch<AboutUsActivity>().get()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals("版本v$version", text(about.window.decorView, R.id.tv_version))
        // The test build's versionName is expected to be 1.0.
        assertEquals("1.0", version)
    }
}
