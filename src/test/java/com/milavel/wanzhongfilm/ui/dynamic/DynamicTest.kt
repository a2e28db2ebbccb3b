/*
 * Covers publishing a dynamic and reacting to one, through helpers that other screen tests can
 * reuse. Each helper that waits idles the main looper in steps of 20 ms inside waitUntil, so
 * frames and posted work run while it waits. row and tap wait for content before they act.
 * addPictures writes image files first and then picks them through a previewer's add cell.
 * sheetInput reaches into the latest dialog, so it must follow the tap that opened the dialog. The
 * tests publish with pictures and then find the post in the user's own list. They also like,
 * follow, comment and reply on a detail, and check guests, empty posts and leaving with a draft.
 */
package com.milavel.wanzhongfilm.ui.dynamic

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.dynamic.activity.DynamicDetailActivity
import com.milavel.wanzhongfilm.ui.dynamic.activity.PublishDynamicActivity
import com.milavel.wanzhongfilm.ui.user.activity.MyPublishActivity
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** The row at [i] of [list] once its data has come and it is bound; frames are let run so the list lays out. */
fun AppTest.row(list: RecyclerView, i: Int): View {
    waitUntil {
        // idleFor advances the looper clock by 20 ms, so delayed posts and frame callbacks run as
        // well as queued work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        ((list.adapter as? com.milavel.base.basic.BaseRecyclerAdapter<*>)?.count ?: (i + 1)) > i &&
            list.findViewHolderForAdapterPosition(i) != null
    }
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

/** Taps the view showing [text] under [root], or the nearest parent that takes taps. */
fun AppTest.tap(root: View, text: String) {
    waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        findByText(root, text) != null
    }
    var v: View? = findByText(root, text)
    // Climbs from the text to the nearest view with a click listener, since the label itself may
    // have none. It throws if no view on the way up has a listener.
    while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
    v!!.performClick()
    // Runs whatever the click posted before returning.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Puts [n] pictures in the picker's folder and picks them all through [previewer]'s add cell. */
fun AppTest.addPictures(activity: Activity, previewer: PicturesVideoPreviewer, n: Int) {
    // Writes n blank 64 by 48 PNGs named p0, p1 and so on into the app's external files folder,
    // for the picker to list.
    repeat(n) { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", File(activity.getExternalFilesDir(null), "p$it.png")) }
    // The previewer's last cell is its add cell.
    row(previewer, previewer.adapter!!.itemCount - 1).performClick()
    val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    // Ticks the first n items in the picker's list, one for each file written.
    repeat(n) { shadowOf(dialog).clickOnItem(it) }
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Searches the latest dialog's view tree depth first and returns its first EditText. It throws if
 * the dialog has none.
 */
fun sheetInput(): EditText {
    val root = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
    fun find(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    return find(root)!!
}

class DynamicTest : AppTest() {

    @Test
    fun dynamicPublishedWithTwoPicturesComesFirstInMyPublications() {
        signIn()
        val publish = launch<PublishDynamicActivity>().get()
        publish.findViewById<EditText>(R.id.et_content).setText("杀青啦，谢谢大家")
        val pictures = publish.findViewById<PicturesVideoPreviewer>(R.id.pic_layout)
        addPictures(publish, pictures, 2)
        assertEquals(2, pictures.paths.size)
        publish.findViewById<View>(R.id.bt_publish).performClick()
        waitUntil { publish.isFinishing }
        assertEquals("操作成功", latestToast())

        val mine = launch<MyPublishActivity>().get()
        val list = mine.findViewById<ViewPager>(R.id.viewPager).findViewById<RecyclerView>(R.id.recyclerView)
        // The new dynamic comes first in the list.
        val first = row(list, 0)
        assertEquals("杀青啦，谢谢大家", text(first, R.id.tv_content))
        // Both pictures appear in the row's preview.
        assertEquals(2, first.findViewById<ViewGroup>(R.id.preview).childCount)
        assertEquals(2, (list.adapter as BaseRecyclerAdapter<*>).count) // and the seed's one
        first.performClick()
        assertEquals(DynamicDetailActivity::class.java.name, nextStarted(mine)!!.component!!.className)
    }

    @Test
    fun detailLikesFollowsCommentsAndReplies() {
        signIn()
        val detail = launch<DynamicDetailActivity>("4003").get()
        waitUntil { text(detail.window.decorView, R.id.tv_nick) == "周作曲" }

        touch(detail.window.decorView, "赞")
        waitUntil { latestToast() == "点赞成功" }
        // The like count is read from the server rather than from the screen.
        assertEquals("1", runBlocking { HRetrofit.service.getDynamicDetail("4003") }.data.likesCount)
        touch(detail.window.decorView, "关注")
        waitUntil { latestToast() == "关注成功" }
        // After a successful follow, the add-friend button is disabled.
        assertFalse(detail.findViewById<View>(R.id.iv_addfriend).isEnabled)

        detail.findViewById<View>(R.id.tv_comment).performClick()
        sheetInput().setText("副歌可以试试转调")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "发送")
        waitUntil { latestToast() == "评论成功" }
        // The first tab's label carries the comment count, which is now one.
        assertEquals("全部回答（ 1条 ）", detail.findViewById<TabLayout>(R.id.tab_nav).getTabAt(0)!!.text)
        val comments = detail.findViewById<ViewPager>(R.id.viewPager).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { findByText(row(comments, 0), "副歌可以试试转调") != null }

        row(comments, 0).findViewById<View>(R.id.tv_responese).performClick()
        // A reply started from a comment row opens the sheet with a hint that names the comment's
        // author.
        assertEquals("回复：林导演", sheetInput().hint.toString())
        sheetInput().setText("好主意")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "发送")
        waitUntil { latestToast() == "回复成功" }
        waitUntil { findByText(row(comments, 0), "好主意") != null }
        // The reply appears in its own row inside the comment, with the replier's name and a colon
        // shown beside it.
        assertEquals("林导演：", (findByText(row(comments, 0), "好主意")!!.parent as ViewGroup).let { text(it, R.id.tv_nick) })
    }

    @Test
    fun publishingNothingIsRefusedLeavingOffersADraftAndGuestsAreSentToLogin() {
        // a dynamic that is gone: no detail comes, and share does nothing
        val gone = launch<DynamicDetailActivity>("4999").get()
        // No detail arrives for this id, so the test waits for the request to end rather than for
        // content.
        waitUntil { requestsEnded(gone) }
        val before = ShadowDialog.getLatestDialog()
        gone.findViewById<View>(R.id.iv_share).performClick()
        // The latest dialog is the very same object as before, so the share tap opened no dialog.
        assertTrue(ShadowDialog.getLatestDialog() === before)

        val guest = launch<DynamicDetailActivity>("4001").get()
        waitUntil { text(guest.window.decorView, R.id.tv_nick) == "林导演" }
        guest.findViewById<View>(R.id.iv_like).performClick()
        // A guest's like tap shows a toast and opens the login entry.
        assertEquals("请登录", latestToast())
        assertEquals(LoginMainActivity::class.java.name, nextStarted(guest)!!.component!!.className)

        signIn()
        val publish = launch<PublishDynamicActivity>().get()
        publish.findViewById<View>(R.id.bt_publish).performClick()
        // With no text and no media, publishing is refused on the spot.
        assertEquals("请输入动态内容或者选择图片视频", latestToast())
        publish.findViewById<EditText>(R.id.et_content).setText("草稿一则")
        publish.findViewById<View>(R.id.iv_back).performClick()
        // With text typed in, back does not close the screen but offers a draft. Saving the draft
        // closes the screen.
        assertFalse(publish.isFinishing)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "保存草稿")
        waitUntil { publish.isFinishing }
        assertEquals("操作成功", latestToast())
    }
}
