/*
 * Robolectric tests of team-build notices. A notice is published through PublishTeamBuildActivity:
 * fill sets the text fields, pickDate goes through the date and then the time dialog, and
 * pickPicture adds a photo. The new notice is then found in TeamBuildActivity's list and opened.
 * Other tests cover paging of 20 per load and a failed refresh, the order of form checks, editing
 * an existing notice's photo, and following and sharing from the detail. Server state is seeded or
 * read back straight through HRetrofit.service, after signIn makes the app act as user 1001.
 */
package com.milavel.wanzhongfilm.ui.teambuild

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.view.RecyclerRefreshLayout
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.actor.page
import com.milavel.wanzhongfilm.ui.actor.pickPicture
import com.milavel.wanzhongfilm.ui.actor.rowsOf
import com.milavel.wanzhongfilm.ui.actor.tapRow
import com.milavel.wanzhongfilm.ui.teambuild.activity.PublishTeamBuildActivity
import com.milavel.wanzhongfilm.ui.teambuild.activity.TeamBuildActivity
import com.milavel.wanzhongfilm.ui.teambuild.activity.TeamBuildDetailActivity
import com.milavel.wanzhongfilm.ui.teambuild.bean.TeamBuild
import com.milavel.wanzhongfilm.ui.teambuild.fragment.TeamBuildListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.actor.laidOut
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class TeamBuildTest : AppTest() {

    /**
     * Sets no date and no picture, so a publish right after fill stops at the date check.
     */
    private fun fill(publish: PublishTeamBuildActivity, title: String) {
        publish.findViewById<TextView>(R.id.et_title).text = title
        publish.findViewById<TextView>(R.id.et_location).text = "北京顺义"
        publish.findViewById<TextView>(R.id.et_position).text = "场记"
        publish.findViewById<TextView>(R.id.et_describe).text = "三天拍摄，管午饭。"
    }

    private fun pickDate(publish: PublishTeamBuildActivity) {
        publish.findViewById<View>(R.id.et_date).performClick()
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month is zero-based, so (2030, 5, 20) shows as 2030-06-20 in the field.
        date.updateDate(2030, 5, 20)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The time dialog opens only after the date is confirmed, so the test waits for it. The
        // time is then accepted unchanged.
        waitUntil { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { true }
    }

    @Test
    fun publishedNoticeWithADateIsListedAndShowsItsText() {
        signIn()
        val publish = launch<PublishTeamBuildActivity>().get()
        fill(publish, "微电影《站台》招募")
        pickDate(publish)
        assertEquals("2030-06-20", publish.findViewById<TextView>(R.id.et_date).text.toString())
        pickPicture(publish, publish.findViewById(R.id.pic_layout))
        publish.findViewById<View>(R.id.bt_publish).performClick()
        waitUntil { publish.isFinishing }
        assertEquals("提交成功，请等待审核！", latestToast())

        val main = launch<TeamBuildActivity>().get()
        val list = main.page<TeamBuildListFragment>()
        val rows = rowsOf<TeamBuild>(list).items
        // The row is found by title rather than by position, because the list also holds seed
        // notices.
        tapRow(list, rows.indexOfFirst { it.title == "微电影《站台》招募" })
        val detail = Robolectric.buildActivity(TeamBuildDetailActivity::class.java, nextStarted(main)).setup().get()
        waitUntil { text(detail.window.decorView, R.id.tv_title) == "微电影《站台》招募" }
        assertEquals("开机时间 : 2030-06-20", text(detail.window.decorView, R.id.tv_date))
        assertEquals("三天拍摄，管午饭。", text(detail.window.decorView, R.id.tv_content))
        // One picture row, the one picked before publishing.
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    /** The list shows 20 notices a page and loads the rest when scrolled to its end; a failed load ends the spinner. */
    @Test
    fun listPagesByTwentyAndAFailedLoadEndsTheSpinner() {
        signIn()
        runBlocking {
            // 21 new notices plus the 2 seed ones make 23. The first page holds 20, and load-more
            // adds the last 3 and reports no more.
            repeat(21) {
                val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("title", "招募$it").build()
                check(HRetrofit.service.editTeamBuild(body).isSuccess())
            }
        }
        val list = launch<TeamBuildActivity>().get().page<TeamBuildListFragment>()
        val rows = rowsOf<TeamBuild>(list)
        assertEquals(20, rows.count)
        // STATE_HIDE after the first page means the footer shows neither loading nor an end
        // message yet.
        assertEquals(BaseRecyclerAdapter.STATE_HIDE, rows.state)
        list.onLoadMore()
        waitUntil { rows.count == 23 } // with the two seed notices
        assertEquals(BaseRecyclerAdapter.STATE_NO_MORE, rows.state)

        // Stopping the backend makes the refresh fail. The spinner must still turn off, and the 23
        // loaded rows must stay.
        backend.stop()
        val refresh = list.requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout)
        // The flag is set by hand before onRefreshing, so its return to false shows that the
        // failure path clears it.
        refresh.isRefreshing = true
        list.onRefreshing()
        waitUntil { !refresh.isRefreshing }
        assertEquals(23, rows.count)
    }

    @Test
    fun noticeNeedsATitleADateAndAPicture() {
        signIn()
        val publish = launch<PublishTeamBuildActivity>().get()
        // The checks run title, then date, then picture, and each tap toasts only the first field
        // still missing.
        fill(publish, "")
        publish.findViewById<View>(R.id.bt_publish).performClick()
        assertEquals("请输入标题", latestToast())
        fill(publish, "招募")
        publish.findViewById<View>(R.id.bt_publish).performClick()
        assertEquals("请选择拍摄时间", latestToast())
        pickDate(publish)
        publish.findViewById<View>(R.id.bt_publish).performClick()
        assertEquals("请上传照片", latestToast())
        // After all three refusals the form is still open.
        assert(!publish.isFinishing)
    }

    @Test
    fun editingOwnNoticeLoadsItKeepsItsPhotoOnceAndRemovesIt() {
        signIn() // 1001 published 7001
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("id", "7001").build()
        // photos queries the server on each call and counts the notice's teamPhoto entries.
        val photos = { runBlocking { HRetrofit.service.getTeamBuildDetail(body) }.data.teamPhoto.size }
        val saved = launch<PublishTeamBuildActivity>("7001").get()
        waitUntil { saved.findViewById<TextView>(R.id.et_title).text.toString() == "短片《归途》招募" }
        assertEquals("2024-05-01", saved.findViewById<TextView>(R.id.et_date).text.toString())
        // Saving the loaded notice unchanged must keep its one stored photo and not add a copy, so
        // the count stays 1.
        saved.findViewById<View>(R.id.bt_publish).performClick()
        waitUntil { saved.isFinishing }
        assertEquals(1, photos())

        val edit = launch<PublishTeamBuildActivity>("7001").get()
        waitUntil { edit.findViewById<TextView>(R.id.et_title).text.isNotEmpty() }
        // Tapping the first photo's delete removes it on the server without pressing publish, so
        // the count drops to 0.
        laidOut(edit.findViewById(R.id.pic_layout)).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.iv_delete).performClick()
        waitUntil { photos() == 0 }
    }

    @Test
    fun noticeDetailFollowsItsPublisherAndShares() {
        signIn() // 1001 follows the publisher of 7002, user 1005
        val detail = launch<TeamBuildDetailActivity>("7002").get()
        waitUntil { text(detail.window.decorView, R.id.tv_title) == "广告片演员招募" }
        assertEquals("+关注", text(detail.window.decorView, R.id.bt_focus))
        detail.findViewById<View>(R.id.bt_focus).performClick()
        waitUntil { latestToast() == "关注成功！" }
        // A fresh launch reads the follow state back from the server, which shows the follow was
        // stored.
        val again = launch<TeamBuildDetailActivity>("7002").get()
        waitUntil { text(again.window.decorView, R.id.tv_title).isNotEmpty() }
        assertEquals("已关注", text(again.window.decorView, R.id.bt_focus))

        findByText(again.findViewById(R.id.topbar), "分享")!!.performClick()
        // The share intent sits in the chooser's EXTRA_INTENT and carries the title as subject and
        // the notice text first.
        val share = nextStarted(again)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("广告片演员招募", share.getStringExtra(Intent.EXTRA_SUBJECT))
        assert(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("一天拍摄。"))
    }
}
