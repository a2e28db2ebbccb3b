/*
 * Screen helpers shared by other tests, and Robolectric tests of the original-works tab and the
 * pages it opens. texts collects the shown TextView texts depth-first. waitForTexts and
 * scrollThrough build on it to wait for, or gather, what a screen shows. signInBySms and
 * publishVideos call HRetrofit.service directly to set up server state before the activities are
 * built. The tests cover the tab's banner and sections with load-more, channel pages that filter
 * by category, the UP-author list, and following an author, which needs a login first.
 */
package com.milavel.wanzhongfilm.ui.original

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.main.MainActivity
import com.milavel.wanzhongfilm.ui.original.activity.ChannelLiteratureActivity
import com.milavel.wanzhongfilm.ui.original.activity.ChannelVideoActivity
import com.milavel.wanzhongfilm.ui.original.activity.UserMainActivity
import com.milavel.wanzhongfilm.ui.original.activity.VideoChannelActivity
import com.milavel.wanzhongfilm.ui.actor.page
import com.milavel.wanzhongfilm.ui.original.bean.OriginalType
import com.milavel.wanzhongfilm.ui.original.fragment.OriginalVideoFragment
import com.milavel.wanzhongfilm.ui.video.activity.UpAuthorActivity
import com.milavel.wanzhongfilm.ui.video.activity.VideoDetailActivity
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.base.view.banner.BannerView
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** Texts of the visible text views under [root]. */
fun texts(root: View): List<String> = when (root) {
    is TextView -> if (root.isShown) listOf(root.text.toString()) else emptyList()
    is android.view.ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Reads only the activity's own window, so text shown in other windows is not included.
 */
fun Activity.texts(): List<String> = texts(window.decorView)

/** The first view under [root] that shows [text]. */
fun findText(root: View, text: String): View? = when {
    // Needs the whole text to match exactly. Unlike texts(), it ignores visibility, so a hidden
    // view can be returned.
    root is TextView && root.text.toString() == text -> root
    // Children are tried in index order and the first hit wins, which gives the depth-first first
    // match.
    root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
    else -> null
}

/** Waits until the screen shows all [wanted] texts; says what it shows when it does not. */
fun AppTest.waitForTexts(activity: Activity, vararg wanted: String) {
    try {
        // containsAll ignores order and duplicates, so the wanted texts may appear anywhere and in
        // any order on screen.
        waitUntil { activity.texts().containsAll(wanted.toList()) }
    } catch (e: AssertionError) {
        // Replaces the bare timeout error with one that lists the wanted texts, what the screen
        // shows now and the latest toast.
        throw AssertionError("${wanted.toList()} not all in ${activity.texts()} (toast ${latestToast()})")
    }
}

/** Scrolls [list] to its end a step at a time and gives every text shown on the way. */
fun AppTest.scrollThrough(activity: Activity, list: RecyclerView): Set<String> {
    // LinkedHashSet keeps first-seen order and drops repeats, so a text shown across several steps
    // is kept once.
    val seen = LinkedHashSet(activity.texts())
    // The loop body runs at least once, so even a list that cannot scroll is sampled after one
    // scroll attempt. It stops when canScrollVertically(1) reports no more room downward.
    do {
        list.scrollBy(0, 400)
        // The condition holds at once, so this only gives waitUntil its single pass before the
        // newly scrolled rows are read.
        waitUntil { true }
        seen.addAll(activity.texts())
    } while (list.canScrollVertically(1))
    return seen
}

/** Signs in with an SMS code, as PhoneLoginActivity does for a user without a password. */
fun AppTest.signInBySms(phone: String) = runBlocking {
    // The SMS request comes first so the backend has a code for this phone to hand back. A null
    // code fails at `!!`.
    HRetrofit.service.getSms(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("tel", phone).build())
    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("userName", phone).addFormDataPart("yzm", backend.smsCodeFor(phone)!!).build()
    AccountHelper.login(HRetrofit.service.login(body).data)
}

/**
 * A 2000dp-tall screen lays out more of each list at once, so fewer scroll steps are needed.
 */
@Config(qualifiers = "w360dp-h2000dp")
class OriginalVideoTest : AppTest() {

    /** Publishes [n] videos as the signed-in user, through the app's own API. */
    private fun publishVideos(n: Int) = runBlocking {
        // For n = 20 the titles run from 作品0 to 作品19. Each upload carries 8 zero bytes named
        // v<i>.mp4, and check throws if any publish is refused.
        repeat(n) {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", "作品$it").addFormDataPart("typeId", "111")
                .addFormDataPart("videoUrl", "v$it.mp4", ByteArray(8).toRequestBody())
                .build()
            check(HRetrofit.service.publishVideo(body).isSuccess())
        }
    }

    @Test
    fun originalTabShowsBannerHotAuthorsAndLatestAndLoadsMore() {
        signIn()
        publishVideos(20)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav_item_original).performClick()
        // 作品19, the last one published, must already be on the first screen.
        waitForTexts(main, "大家都在看", "城市微光", "山野纪事", "作品19")
        // the music and literature pages beside it have a banner and a list too
        val video = main.page<OriginalVideoFragment>().requireView()
        // the banner comes with its own answer
        waitUntil { (video.findViewById<BannerView?>(R.id.bannerview)?.childCount ?: 0) > 0 }
        val banner = video.findViewById<BannerView>(R.id.bannerview)
        // The banner is expected to hold exactly one item, and clicking it opens
        // VideoDetailActivity with param 2001.
        assertEquals(1, banner.adapter!!.count)
        banner.getChildAt(0).performClick()
        nextStarted(main)!!.let {
            assertEquals(VideoDetailActivity::class.java.name, it.component!!.className)
            assertEquals("2001", it.getStringExtra("param"))
        }
        findByText(main.window.decorView, "频道分类")!!.performClick()
        assertEquals(VideoChannelActivity::class.java.name, nextStarted(main)!!.component!!.className)

        // down the page: hot rows, the UP authors, the latest works; at its end the second page (the seed videos)
        val list = video.findViewById<RecyclerView>(R.id.recyclerView)
        // the UP authors (the sixth section) come with their own answer
        waitUntil { (list.adapter as DelegateAdapter).findAdapterByIndex(5).itemCount > 0 }
        // The count is taken once the first page is in, so the later +2 counts only the rows that
        // loading more adds.
        val before = list.adapter!!.itemCount
        // This first pass reaches the list's end, which is what starts the next-page load waited
        // on below.
        var seen = scrollThrough(main, list)
        assertTrue(seen.containsAll(listOf("热门UP主", "林导演", "最新作品", "作品0")))
        waitUntil { list.adapter!!.itemCount == before + 2 }
        seen = scrollThrough(main, list)
        // The play counts belong to the rows added by the second page, so a second pass is needed
        // to bring them on screen.
        assertTrue(seen.containsAll(listOf("45次播放", "120次播放")))
        assertFalse(seen.contains("纸飞机"))
    }

    @Test
    fun channelsListTheCategoriesAndAChannelShowsOnlyItsVideos() {
        // The argument picks the kind of channels listed. The same activity with LITERATURE lists
        // different categories further down.
        val channels = launch<VideoChannelActivity>(OriginalType.VIDEO).get()
        waitForTexts(channels, "剧情", "纪录片", "动画")
        // The tap goes to the text's parent view, which is the view expected to react to the
        // click.
        findByText(channels.window.decorView, "纪录片")!!.let { (it.parent as View).performClick() }
        val next = nextStarted(channels)!!
        assertEquals(ChannelVideoActivity::class.java.name, next.component!!.className)
        // made again by the system, each channel keeps its category
        val channel = rebuilt(Robolectric.buildActivity(ChannelVideoActivity::class.java, next).setup().get())
        waitForTexts(channel, "山野纪事")
        // A video from another channel being absent shows that the list is filtered, not just
        // loaded.
        assertFalse(channel.texts().contains("城市微光"))

        val literature = launch<VideoChannelActivity>(OriginalType.LITERATURE).get()
        waitForTexts(literature, "剧本", "小说")
        findByText(literature.window.decorView, "剧本")!!.let { (it.parent as View).performClick() }
        val next2 = nextStarted(literature)!!
        assertEquals(ChannelLiteratureActivity::class.java.name, next2.component!!.className)
        val scripts = rebuilt(Robolectric.buildActivity(ChannelLiteratureActivity::class.java, next2).setup().get())
        waitForTexts(scripts, "长夜将尽")
        assertFalse(scripts.texts().contains("海边书店"))
    }

    @Test
    fun upAuthorsListTheAuthorsWithWorksAndOpenTheirPage() {
        val authors = rebuilt(launch<UpAuthorActivity>(OriginalType.VIDEO).get()) // as the system makes it again
        // The works count shows as the text "作品 : 2", so the match includes the spaces around the
        // colon.
        waitForTexts(authors, "林导演", "作品 : 2")
        findByText(authors.window.decorView, "林导演")!!.let { (it.parent as View).performClick() }
        nextStarted(authors)!!.let {
            assertEquals(UserMainActivity::class.java.name, it.component!!.className)
            assertEquals("1001", it.getStringExtra("param"))
        }
    }

    @Test
    fun followingAnUpAuthorNeedsLoginThenMarksTheAuthorFollowed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav_item_original).performClick()
        waitForTexts(main, "林导演", "+关注")
        findByText(main.window.decorView, "+关注")!!.performClick()
        // Signed out, the tap toasts and starts the login screen instead of following.
        assertEquals("请先登录", latestToast())
        assertEquals(LoginMainActivity::class.java.name, nextStarted(main)!!.component!!.className)
        // Signs in directly instead of through the started login screen. The same main instance is
        // tapped again, so the second tap runs with the new session.
        signInBySms("13800000005")
        findByText(main.window.decorView, "+关注")!!.performClick()
        // After a successful follow the button text changes from "+关注" to "已关注".
        waitForTexts(main, "已关注")
        assertEquals("关注成功", latestToast())
    }
}
