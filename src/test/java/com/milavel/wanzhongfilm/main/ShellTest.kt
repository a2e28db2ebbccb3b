/*
 * Robolectric tests of the main shell around MainActivity, run against AppTest's test backend.
 * They cover WebActivity loading and closing without params, and tab switching with the mini
 * player shown by a ShowBottomEvent. They also cover the login gate on the message tab and publish
 * button, the double back press to exit, the publish chooser's five choices, and the upgrade
 * screen in its forced and optional forms. Taps are followed by idling the main looper so that
 * posted work has run before each assertion.
 */
package com.milavel.wanzhongfilm.main

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.milavel.base.bean.Version
import com.milavel.base.utils.TDevice
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.main.tabs.HomeTabFragment
import com.milavel.wanzhongfilm.main.tabs.OriginalTabFragment
import com.milavel.wanzhongfilm.main.upgrade.DownloadService
import com.milavel.wanzhongfilm.main.upgrade.UpgradeActivity
import com.milavel.wanzhongfilm.main.viewmodel.MainViewModel
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.dynamic.activity.PublishDynamicActivity
import com.milavel.wanzhongfilm.ui.equipment.activity.PublishEquipmentActivity
import com.milavel.wanzhongfilm.ui.msg.fragment.MsgMainFragment
import com.milavel.wanzhongfilm.ui.teambuild.activity.PublishTeamBuildActivity
import com.milavel.wanzhongfilm.ui.video.activity.PublishVideoActivity
import com.milavel.wanzhongfilm.view.OWebView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import com.milavel.wanzhongfilm.ui.original.bean.ShowBottomEvent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ShellTest : AppTest() {

    /** MainActivity as LaunchActivity starts it. */
    private fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The fragment currently held by main_container, that is, the tab being shown.
     */
    private fun tab(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.main_container)

    private fun tap(main: MainActivity, id: Int) {
        main.findViewById<View>(id).performClick()
        // A click posts work to the main looper; idling runs it so that a tab switch or a started
        // activity is visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun webPageShowsTitleLoadsUrlAndHidesSpinnerWhenLoaded() {
        val url = backend.baseUrl() + "about/detailhelpPagePhone.do?id=2"
        val web = launch<WebActivity>(WebActivity.Params("服务协议", url)).get()
        assertEquals("服务协议", web.findViewById<QMUITopBarLayout>(R.id.topbar).titleView!!.text.toString())
        val webView = web.findViewById<OWebView>(R.id.webview)
        // lastLoadedUrl is recorded by Robolectric's WebView shadow, so the URL is checked without
        // any real page load.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        val empty = web.findViewById<QMUIEmptyView>(R.id.emptyView)
        assertTrue(empty.isLoading)
        // the page finishes (the screen loads it a second time and waits for that one too)
        repeat(2) { shadowOf(webView).webViewClient.onPageFinished(webView, url) }
        // The empty view must be GONE, not merely stopped loading, once the page is done.
        assertEquals(View.GONE, empty.visibility)

        // opened without a page: the screen closes
        assertTrue(Robolectric.buildActivity(WebActivity::class.java).create().get().isFinishing)
    }

    @Test
    fun tabsSwitchMessageTabAndPublishNeedLoginBackTwiceExits() {
        val main = startMain()
        assertTrue(tab(main) is HomeTabFragment)
        tap(main, R.id.nav_item_original)
        assertTrue(tab(main) is OriginalTabFragment)
        // a song started somewhere shows the mini player; another tab hides it
        val player = main.findViewById<View>(R.id.quick_control_container)
        assertEquals(View.GONE, player.visibility)
        // Posted on the default EventBus, which AppTest resets after each test, so this
        // subscription does not reach later tests.
        EventBus.getDefault().post(ShowBottomEvent())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, player.visibility)
        // The player fragment itself must be visible, not only the container that holds it.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.quick_control_container)!!.isVisible)

        // signed out: the message tab and "+" refuse and open the login screen
        tap(main, R.id.nav_item_message)
        assertEquals("请先登录", latestToast())
        assertEquals(LoginMainActivity::class.java.name, nextStarted(main)!!.component!!.className)
        // The refused tap leaves the previously shown tab in place.
        assertTrue(tab(main) is OriginalTabFragment)
        tap(main, R.id.nav_item_publish)
        assertEquals(LoginMainActivity::class.java.name, nextStarted(main)!!.component!!.className)
        // Signed out, the publish button opens the login screen instead of the publish chooser.
        assertFalse(ShadowDialog.getLatestDialog() is PublishDialog)

        // Signing in only stores the user. The same MainActivity instance then lets the message
        // tab through without being rebuilt.
        signIn()
        tap(main, R.id.nav_item_message)
        assertTrue(tab(main) is MsgMainFragment)
        // Leaving the original tab hides the mini player even though an event had shown it.
        assertEquals(View.GONE, player.visibility)
        tap(main, R.id.nav_item_home)
        assertTrue(tab(main) is HomeTabFragment)
        assertEquals(View.GONE, player.visibility)

        // the user stays a while (the looper's clock starts at 0), then presses back twice
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        // With the looper clock moved 5 s past 0, the first press only shows the tip. The second
        // press, at the same clock time, finishes the screen.
        main.onBackPressed()
        assertEquals(main.getString(R.string.tip_double_click_exit), latestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun publishChooserOpensEachPublishScreen() {
        signIn()
        val main = startMain()
        // each choice is found by the label it shows
        val expected = listOf(
            "动态" to PublishDynamicActivity::class.java,
            "团建" to PublishTeamBuildActivity::class.java,
            "设备" to PublishEquipmentActivity::class.java,
            "场地" to PublishEquipmentActivity::class.java,
            "视频" to PublishVideoActivity::class.java
        )
        // The "param" extra of each started screen, or null where none was put.
        val params = mutableListOf<String?>()
        for ((label, screen) in expected) {
            tap(main, R.id.nav_item_publish)
            val dialog = ShadowDialog.getLatestDialog()
            // Each round taps publish again, which needs the previous choice to have closed the
            // dialog.
            assertTrue(dialog is PublishDialog && dialog.isShowing)
            findByText(dialog.window!!.decorView, label)!!.performClick()
            assertFalse(dialog.isShowing)
            val next = nextStarted(main)!!
            assertEquals(screen.name, next.component!!.className)
            params.add(next.getStringExtra("param"))
        }
        // 设备 and 场地 both open PublishEquipmentActivity and are told apart only by their param, |0
        // and |1; the other three screens get no param.
        assertEquals(listOf(null, null, "|0", "|1", null), params)
    }

    @Test
    fun upgradeOffersTheDownloadAndAForcedOneCannotBeLeft() {
        // the version check at start: the stand-in's version is the installed one, so nothing is offered
        val main = startMain()
        // ViewModelProvider(main) returns the instance MainActivity already holds, so this reads
        // the result of the version check it started.
        val versions = ViewModelProvider(main)[MainViewModel::class.java].versionData
        waitUntil { versions.value != null }
        // The backend answers with the installed version code, so no upgrade screen is started.
        assertEquals(TDevice.getVersionCode(app).toString(), versions.value!![0].versionCode)
        assertNull(nextStarted(main))

        // a newer version, as MainActivity hands it on
        val url = backend.baseUrl() + "upload/app-2.0.apk"
        // Each call builds a fresh UpgradeActivity for version 2 with the given flag: "1" is
        // forced and "0" is optional.
        fun upgrade(flag: String) = Robolectric.buildActivity(UpgradeActivity::class.java,
            Intent(main, UpgradeActivity::class.java).putExtra("param", Version("2", flag, url))).setup().get()

        val forced = upgrade("1")
        // A forced upgrade cannot be left with back or cancel; each of them only shows a toast.
        forced.onBackPressed()
        assertEquals("您只有更新版本后才能继续使用！", latestToast())
        forced.findViewById<View>(R.id.bt_cancle).performClick()
        assertEquals("更新后方可使用！", latestToast())
        assertFalse(forced.isFinishing)
        // The storage permission is granted before the tap, so the upgrade button goes on to start
        // the download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        forced.findViewById<View>(R.id.bt_upgrade).performClick()
        // (the music service of the main screen was started before)
        val service = generateSequence { shadowOf(forced).nextStartedService }
            .first { it.component!!.className == DownloadService::class.java.name }
        // The download service receives the apk URL unchanged, and the forced screen stays open
        // while it runs.
        assertEquals(url, service.getStringExtra("url"))
        assertFalse(forced.isFinishing)

        val optional = upgrade("0")
        optional.findViewById<View>(R.id.bt_cancle).performClick()
        // An optional upgrade can be dismissed with cancel, which finishes the screen.
        assertTrue(optional.isFinishing)
    }
}
