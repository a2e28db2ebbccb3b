/*
 * Robolectric tests of the scripts hub and of a micro-script's detail. The hub is opened from the
 * home tab, and selectTab moves it through its scripts, micro-scripts and calls-for-works pages;
 * each page's row starts its detail activity with an id. On the micro-script detail, the first
 * pager page lists performers' videos, and detailVideoCount reads its count. Publishing a video
 * picked from the app's external files folder raises that count from 1 to 2, and the count stays 2
 * after the activity is rebuilt.
 */
package com.milavel.wanzhongfilm.ui.play

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.main.MainActivity
import com.milavel.wanzhongfilm.ui.literature.tap
import com.milavel.wanzhongfilm.ui.original.texts
import com.milavel.wanzhongfilm.ui.original.waitForTexts
import com.milavel.wanzhongfilm.ui.play.activity.CallWorkDetailActivity
import com.milavel.wanzhongfilm.ui.play.activity.PlayActivity
import com.milavel.wanzhongfilm.ui.play.activity.PlayDetailActivity
import com.milavel.wanzhongfilm.ui.play.activity.PublishPlayVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@Config(qualifiers = "w360dp-h2000dp")
class PlayTest : AppTest() {

    /**
     * Selecting the tab and then waiting on the pager's currentItem means later text checks read
     * the newly shown page. Tab index and page index are taken to be the same.
     */
    private fun selectTab(activity: android.app.Activity, index: Int) {
        activity.findViewById<TabLayout>(R.id.tab_nav).getTabAt(index)!!.select()
        waitUntil { activity.findViewById<ViewPager>(R.id.viewPager).currentItem == index }
    }

    @Test
    fun scriptsHubFromTheHomeTabListsMicroScriptsAndCallsForWorks() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home entry is waited for because it may not exist right after setup.
        waitUntil { main.findViewById<View?>(R.id.tv_home_play) != null }
        main.findViewById<View>(R.id.tv_home_play).performClick()
        val hubIntent = nextStarted(main)!!
        assertEquals(PlayActivity::class.java.name, hubIntent.component!!.className)
        val hub = Robolectric.buildActivity(PlayActivity::class.java, hubIntent).setup().get()
        waitForTexts(hub, "剧本", "微剧本", "作品征集", "长夜将尽")
        selectTab(hub, 1)
        waitForTexts(hub, "站台", "台词2句", "已有1位演员拍摄")
        tap(hub.window.decorView, "两个人在末班车前的对话。")
        nextStarted(hub)!!.let {
            assertEquals(PlayDetailActivity::class.java.name, it.component!!.className)
            // The started detail receives the micro-script's id 8001 as param.
            assertEquals("8001", it.getStringExtra("param"))
        }
        selectTab(hub, 2)
        waitForTexts(hub, "公益短片征集", "类型 : 剧情", "题材 : 剧情")
        tap(hub.window.decorView, "公益短片征集")
        val callIntent = nextStarted(hub)!!
        assertEquals(CallWorkDetailActivity::class.java.name, callIntent.component!!.className)
        val call = Robolectric.buildActivity(CallWorkDetailActivity::class.java, callIntent).setup().get()
        waitForTexts(call, "公益短片征集", "题材 : 剧情", "邮箱 : call@example.com", "主题“回家”，五分钟以内。")
    }

    @Test
    fun aMicroScriptShowsLinesAndRolesAndPerformingItAddsAVideo() {
        signIn()
        val detail = launch<PlayDetailActivity>("8001").get()
        waitForTexts(detail, "站台", "两个人在末班车前的对话。", "林导演", "台词2句")
        // One performer video is the baseline, and publishing below should raise it to 2.
        waitUntil { detailVideoCount(detail) == 1 }
        selectTab(detail, 1)
        waitForTexts(detail, "老陈：末班车十分钟后到。", "小林：那我再等十分钟。")
        // read in the script's order
        assertTrue(detail.texts().indexOf("老陈：末班车十分钟后到。") < detail.texts().indexOf("小林：那我再等十分钟。"))
        selectTab(detail, 2)
        // Both roles are one text joined by a newline, so the expected string contains \n.
        waitForTexts(detail, "老陈：站长，五十岁。\n小林：赶车的年轻人。")

        // "演": pick one video from the app's folder and publish it
        detail.findViewById<View>(R.id.bt_action).performClick()
        val publishIntent = nextStarted(detail)!!
        assertEquals(PublishPlayVideoActivity::class.java.name, publishIntent.component!!.className)
        val publish = Robolectric.buildActivity(PublishPlayVideoActivity::class.java, publishIntent).setup().get()
        tap(publish.window.decorView, "发布")
        // Publishing before a video is chosen only toasts, and the activity stays open.
        assertEquals("请上传视频", latestToast())
        // Writes a 2048-byte file whose bytes are each index cut to a byte, so the picker has one
        // video in the app's external files folder to list.
        File(publish.getExternalFilesDir(null), "take.mov").writeBytes(ByteArray(2048) { it.toByte() })
        publish.findViewById<View>(R.id.video).performClick()
        // The picker is the latest AlertDialog. Its item 0 is chosen and then confirmed with the
        // positive button.
        val picker = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        shadowOf(picker).clickOnItem(0)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { true }
        tap(publish.window.decorView, "发布")
        // Finishing is the sign that publishing completed, and the success toast is checked after
        // it.
        waitUntil { publish.isFinishing }
        assertEquals("发布成功", latestToast())

        // A fresh launch queries the server again, so the new video shows in the count.
        val again = launch<PlayDetailActivity>("8001").get()
        waitUntil { detailVideoCount(again) == 2 }
        // made again by the system, the pages keep their script
        val rebuilt = rebuilt(again)
        waitUntil { detailVideoCount(rebuilt) == 2 }
        selectTab(rebuilt, 1)
        waitForTexts(rebuilt, "老陈：末班车十分钟后到。")
        selectTab(rebuilt, 2)
        waitForTexts(rebuilt, "老陈：站长，五十岁。\n小林：赶车的年轻人。")
    }

    /** Items in the performers' videos tab (the first page). */
    private fun detailVideoCount(activity: android.app.Activity): Int {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // Returns -1 while the pager has no adapter. The fragment is fetched for page 0, the
        // videos tab.
        val fragment = (pager.adapter ?: return -1).instantiateItem(pager, 0) as androidx.fragment.app.Fragment
        val adapter = fragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter
        // Also -1 while the fragment has no view or its list adapter is not a BaseRecyclerAdapter,
        // so waitUntil keeps polling rather than matching too early.
        return (adapter as? com.milavel.base.basic.BaseRecyclerAdapter<*>)?.count ?: -1
    }
}
