/*
 * Robolectric tests for the signed-in user's own-content screens: the me tab's entries,
 * collections, fans and follows, own publications, the creation centre and drafts. Each test signs
 * in, starts a screen through ScreenTest.start, waits for rows by their text, taps one and checks
 * the class name and the "param" extra of the Intent that nextStarted returns. Some tests create
 * data first by calling HRetrofit.service inside runBlocking, so the request has ended before the
 * screen loads. Two tests rebuild a screen with rebuilt and repeat their checks against the new
 * instance.
 */
package com.milavel.wanzhongfilm.ui.user

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.main.MainActivity
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.original.activity.UserMainActivity
import com.milavel.wanzhongfilm.ui.user.activity.OAuthMainActivity
import com.milavel.wanzhongfilm.ui.user.activity.PersonalDataActivity
import com.milavel.wanzhongfilm.ui.dynamic.activity.PublishDynamicActivity
import com.milavel.wanzhongfilm.ui.equipment.activity.PublishEquipmentActivity
import com.milavel.wanzhongfilm.ui.literature.activity.LiteratureDetailActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicPlayActivity
import com.milavel.wanzhongfilm.ui.teambuild.activity.PublishTeamBuildActivity
import com.milavel.wanzhongfilm.ui.user.activity.DraftActivity
import com.milavel.wanzhongfilm.ui.user.activity.MyCollectActivity
import com.milavel.wanzhongfilm.ui.user.activity.MyFansFocusActivity
import com.milavel.wanzhongfilm.ui.user.activity.MyPublishActivity
import com.milavel.wanzhongfilm.ui.user.activity.PublishCenterActivity
import com.milavel.wanzhongfilm.ui.video.activity.VideoDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/**
 * Extends ScreenTest for settle, waitText, row, tab, page and start, which are declared in
 * ProfileTest.kt.
 */
class MyContentTest : ScreenTest() {

    /** The "me" tab's entries: signed out they ask for a login; signed in each opens its screen. */
    @Test
    fun meTabLeadsToTheUserCentre() {
        val main = start<MainActivity>(Intent(app, MainActivity::class.java))
        main.findViewById<View>(R.id.nav_item_me).performClick()
        // settle advances the main looper by 100 ms so whatever the tab click posted has run
        // before tv_me_collect is looked up.
        settle()
        main.findViewById<View>(R.id.tv_me_collect).performClick()
        // Before signIn the collect entry starts LoginMainActivity; the same view opens
        // MyCollectActivity below, so the difference comes from the sign-in state alone.
        assertEquals(LoginMainActivity::class.java.name, nextStarted(main)!!.component!!.className)
        signIn()
        // Pairs of entry view and expected target, in click order; fans and focus share
        // MyFansFocusActivity and differ only by their int extra.
        val entries = listOf(
            R.id.layout_me_header to UserMainActivity::class.java, R.id.tv_me_personal_data to PersonalDataActivity::class.java,
            R.id.tv_me_oauth to OAuthMainActivity::class.java, R.id.tv_me_collect to MyCollectActivity::class.java,
            R.id.tv_me_fans to MyFansFocusActivity::class.java, R.id.tv_me_focus to MyFansFocusActivity::class.java,
            R.id.tv_me_publish to MyPublishActivity::class.java, R.id.tv_me_center to PublishCenterActivity::class.java,
            R.id.tv_me_draft to DraftActivity::class.java)
        // Each click is followed at once by nextStarted, so opened keeps the list's order: index 0
        // is the header, 4 and 5 the fans and focus entries.
        val opened = entries.map { (id, _) ->
            main.findViewById<View>(id).performClick()
            nextStarted(main)!!
        }
        assertEquals(entries.map { it.second.name }, opened.map { it.component!!.className })
        // The header passes the signed-in user's id as a string, the same id 1001 that ProfileTest
        // queries.
        assertEquals("1001", opened[0].getStringExtra("param"))
        // getIntExtra falls back to -1, so a missing extra fails the check instead of passing as
        // 0; fans carry 0 and focus 1.
        assertEquals(listOf(0, 1), opened.subList(4, 6).map { it.getIntExtra("param", -1) })
    }

    /**
     * Reads the Intent that activity started next and checks both its target class clx and its
     * "param" string, the id the opened screen loads.
     */
    private fun assertOpened(activity: android.app.Activity, clx: Class<*>, id: String) {
        val next = nextStarted(activity)!!
        assertEquals(clx.name, next.component!!.className)
        assertEquals(id, next.getStringExtra("param"))
    }

    /** Job 14: collected video, song and text are listed; a tap opens the video, plays the song, opens the text. */
    @Test
    fun collectionsOpenTheirItems() {
        signIn()
        // runBlocking lets both admire calls finish before MyCollectActivity first loads, so the
        // song and the text are already collected; the video row is expected without such a call.
        runBlocking {
            HRetrofit.service.admire("2011", "12")
            HRetrofit.service.admire("2021", "13")
        }
        val screen = start<MyCollectActivity>(Intent(app, MyCollectActivity::class.java))
        row(waitText(screen, "山野纪事")).performClick()
        assertOpened(screen, VideoDetailActivity::class.java, "2002")
        // tab selects page 1 and settles; waitText then polls until the song row has loaded.
        tab(screen, 1)
        row(waitText(screen, "晚风")).performClick()
        assertOpened(screen, MusicPlayActivity::class.java, "2011")
        tab(screen, 2)
        row(waitText(screen, "长夜将尽")).performClick()
        assertOpened(screen, LiteratureDetailActivity::class.java, "2021")
    }

    /** Job 15: a fan is followed back; a followed user is dropped after the confirm. */
    @Test
    fun followBackAndUnfollow() {
        signIn()
        // Extra param 0 opens the fans list and, further down, 1 opens the follows list, matching
        // the me tab's two entries.
        val fans = start<MyFansFocusActivity>(Intent(app, MyFansFocusActivity::class.java).putExtra("param", 0))
        val fan = row(waitText(fans, "周作曲"))
        findByText(fan, "回粉")!!.performClick()
        waitScreen { latestToast() == "回粉成功" }
        waitText(fans, "周作曲")
        // The row is looked up again by text instead of reusing fan, since the list may have
        // rebound after the follow back; its bt_focus then shows the mutual label.
        assertEquals("互相关注", text(row(findByText(root(fans), "周作曲")!!), R.id.bt_focus))

        val follows = start<MyFansFocusActivity>(Intent(app, MyFansFocusActivity::class.java).putExtra("param", 1))
        waitText(follows, "周作曲")
        // page returns only the ViewPager child scrolled into view, so the search skips a
        // neighbouring page that may hold the same names.
        waitScreen { findByText(page(follows), "苏小雨") != null }
        row(findByText(page(follows), "苏小雨")!!).performLongClick()
        // The long press only opens a confirm dialog; the unfollow request and the row's removal
        // follow its 确定 button.
        clickInLatestDialog("确定")
        waitScreen { latestToast() == "取消关注成功" }
        waitScreen { findByText(page(follows), "苏小雨") == null }

        // made again by the system, the list stays the follows list: a long press still offers to unfollow
        val again = rebuilt(follows)
        val pager = again.findViewById<ViewPager>(R.id.viewPager)
        // instantiateItem for position 1 hands back the follows fragment of the rebuilt pager, so
        // it is reached without selecting a tab.
        val list = pager.adapter!!.instantiateItem(pager, 1) as Fragment
        waitScreen { list.view != null && findByText(list.requireView(), "周作曲") != null }
        // The dialog shown last before the long press is kept so that a new dialog can be told
        // apart by identity.
        val asked = ShadowDialog.getLatestDialog()
        row(findByText(list.requireView(), "周作曲")!!).performLongClick()
        // Passes only if the long press raised a new dialog, which shows the rebuilt page still
        // behaves as the follows list.
        assertNotSame(asked, ShadowDialog.getLatestDialog())
    }

    /** Job 16: own dynamics are listed; a tapped team-building notice opens its publish screen for editing. */
    @Test
    fun myPublicationsOpenForEditing() {
        signIn()
        val screen = start<MyPublishActivity>(Intent(app, MyPublishActivity::class.java))
        waitText(screen, "《城市微光》定剪了，谢谢所有演员。")
        // The second dynamic belongs to another user; its absence shows page 0 lists only the
        // signed-in user's own.
        assertNull(findByText(root(screen), "今天的排练片段。"))
        tab(screen, 1)
        row(waitText(screen, "短片《归途》招募")).performClick()
        assertOpened(screen, PublishTeamBuildActivity::class.java, "7001")

        // made again by the system, the lists stay the user's own and open for editing
        val rebuilt = rebuilt(screen)
        waitText(rebuilt, "《城市微光》定剪了，谢谢所有演员。")
        assertNull(findByText(root(rebuilt), "今天的排练片段。"))
        tab(rebuilt, 1)
        row(waitText(rebuilt, "短片《归途》招募")).performClick()
        assertOpened(rebuilt, PublishTeamBuildActivity::class.java, "7001")
        tab(rebuilt, 2)
        row(waitText(rebuilt, "索尼 FX6 出租")).performClick()
        // The equipment row's param joins its id and a second field with a pipe, unlike the plain
        // ids of the other rows.
        assertOpened(rebuilt, PublishEquipmentActivity::class.java, "7101|0")
    }

    /** Job 17: the creation centre lists own works only; a tap opens the video or the text. */
    @Test
    fun creationCentreListsOwnWorks() {
        signIn()
        val screen = start<PublishCenterActivity>(Intent(app, PublishCenterActivity::class.java))
        // Waiting for the first work makes sure the list has loaded before the second row is
        // tapped.
        waitText(screen, "山野纪事")
        row(waitText(screen, "城市微光")).performClick()
        assertOpened(screen, VideoDetailActivity::class.java, "2001")
        tab(screen, 3)
        row(waitText(screen, "长夜将尽")).performClick()
        assertOpened(screen, LiteratureDetailActivity::class.java, "2021")
        // Page 3 lists texts; the title checked here is someone else's work and must not be shown.
        assertNull(findByText(root(screen), "海边书店"))
    }

    /** Job 18: a saved draft is listed; "重新发布" opens the publish screen with the draft's text. */
    @Test
    fun draftIsRepublishedFromTheDrafts() {
        signIn()
        // The form posted with state 3 is expected to show up among the drafts listed below.
        runBlocking { HRetrofit.service.publishDynamic(form("comment", "还没写完的一条动态", "state", "3")) }
        val drafts = start<DraftActivity>(Intent(app, DraftActivity::class.java))
        findByText(row(waitText(drafts, "还没写完的一条动态")), "重新发布")!!.performClick()
        val next = nextStarted(drafts)!!
        assertEquals(PublishDynamicActivity::class.java.name, next.component!!.className)
        // Starting the Intent for real checks that the draft's text travels through it; waitScreen
        // polls as et_content may be filled after setup.
        val publish = start<PublishDynamicActivity>(next)
        waitScreen { publish.findViewById<EditText>(R.id.et_content).text.toString() == "还没写完的一条动态" }
    }
}
