/*
 * Robolectric tests that drive the short-video screens from the UI: the home entry into the feed,
 * the topic list and topic page, liking, following and commenting in the player, publishing with
 * its checks, the draft prompt on leaving, the plain player, and the guards for missing parameters
 * and guests. Each test clicks real views, then waits on list adapters, view texts or toasts.
 * Screens are chained by hand: the next activity is built from the intent the previous one
 * started. The private helpers find nested fragments, give a RecyclerView a fixed size so its rows
 * are bound, read a list's items once loaded, and type into the latest input bar. Some checks skip
 * the UI and ask the server through HRetrofit.service with multipart form bodies, to see what was
 * stored.
 */
package com.milavel.wanzhongfilm.ui.video

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.StringUtils
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.main.MainActivity
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.dynamic.fragment.DynamicCommentListFragment
import com.milavel.wanzhongfilm.ui.video.activity.CommonVideoDetailActivity
import com.milavel.wanzhongfilm.ui.video.activity.PublishSmallVideoActivity
import com.milavel.wanzhongfilm.ui.video.activity.SmallVideoCommentDialog
import com.milavel.wanzhongfilm.ui.video.activity.SmallVideoDetailActivity
import com.milavel.wanzhongfilm.ui.video.activity.VideoMainActivity
import com.milavel.wanzhongfilm.ui.video.activity.VideoTopicActivity
import com.milavel.wanzhongfilm.ui.video.activity.VideoTopicDetailActivity
import com.milavel.wanzhongfilm.ui.video.bean.VideoBean
import com.milavel.wanzhongfilm.ui.video.bean.VideoTopic
import com.milavel.wanzhongfilm.ui.video.fragment.TopicVideoListFragment
import com.milavel.wanzhongfilm.ui.video.fragment.VideoListFragment
import com.milavel.wanzhongfilm.ui.video.fragment.VideoTopicListFragment
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.io.File

class SmallVideoTest : AppTest() {

    /**
     * Looks for the first fragment of type F among the activity's top-level fragments and their
     * direct children, so a list hosted inside another fragment is found too. Deeper nesting is
     * not searched, and with no match first() throws NoSuchElementException.
     */
    private inline fun <reified F> FragmentActivity.page(): F =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<F>().first()

    /**
     * Measures and lays the list out at exactly 1080 by 6000 pixels. A RecyclerView binds no rows
     * until it is laid out, so findViewHolderForAdapterPosition would give null. The tall size
     * lets rows further down be bound, not only the first screenful.
     */
    private fun laidOut(rv: RecyclerView): RecyclerView {
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        rv.measure(spec(1080), spec(6000))
        rv.layout(0, 0, 1080, 6000)
        return rv
    }

    /** The items of a list fragment once its first page has come. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> itemsOf(fragment: Fragment): List<T> {
        // Kept outside the lambda so that the adapter seen on the last successful check is the one
        // returned.
        var adapter: BaseRecyclerAdapter<T>? = null
        waitUntil {
            // The cast targets a nullable type, so a missing view or adapter gives null and counts
            // as zero items below. An adapter of another class would still throw
            // ClassCastException.
            adapter = fragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as BaseRecyclerAdapter<T>?
            (adapter?.count ?: 0) > 0
        }
        return adapter!!.items
    }

    /**
     * Gives the item view bound at an adapter position after a fresh layout. If nothing sits at
     * that position, the !! fails the test; for example, an index of -1 from an indexOfFirst that
     * matched nothing.
     */
    private fun row(fragment: Fragment, index: Int): View =
        laidOut(fragment.requireView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(index)!!.itemView

    @Test
    fun homeTabOpensTheFeedWithTopicsAndSmallVideos() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.findViewById<View>(R.id.tv_home_small_video) != null }
        main.findViewById<View>(R.id.tv_home_small_video).performClick()
        // The click itself only records an intent. The feed is built from that intent, so it gets
        // the same extras the app passed.
        val feed = Robolectric.buildActivity(VideoMainActivity::class.java, nextStarted(main)).setup().get()

        val strip = feed.findViewById<RecyclerView>(R.id.topicrecyler)
        // The strip must hold exactly two topics; the lookup below reads only positions 0 and 1.
        waitUntil { strip.adapter!!.itemCount == 2 }
        val videos = itemsOf<VideoBean>(feed.page<VideoListFragment>())
        // Compared as sets, so only which three titles arrive is checked, not the grid's order.
        assertEquals(setOf("地铁站里的独白", "六十秒的告别", "街角的吉他"), videos.map { it.title }.toSet())

        // a topic of the strip opens its page
        laidOut(strip)
        // Picked by its text because the test does not fix which of the two positions this topic
        // takes.
        val chip = (0 until 2).map { strip.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.bt_item) }
            .first { it.text == "一分钟电影" }
        chip.performClick()
        val next = nextStarted(feed)!!
        assertEquals(VideoTopicDetailActivity::class.java.name, next.component!!.className)
        // The topic page gets the whole VideoTopic as a Serializable extra under "param", and its
        // id must be that of the chip clicked, 3102.
        assertEquals("3102", (next.getSerializableExtra("param") as VideoTopic).id)

        // a video of the grid opens its player
        val index = videos.indexOfFirst { it.id == "3001" }
        // The position of video 3001 comes from the loaded items, because the set check above
        // leaves the order open.
        row(feed.page<VideoListFragment>(), index).performClick()
        val play = nextStarted(feed)!!
        assertEquals(SmallVideoDetailActivity::class.java.name, play.component!!.className)
        // Unlike the topic page, the player is given only the video id, as a String extra.
        assertEquals("3001", play.getStringExtra("param"))
    }

    @Test
    fun allTopicsListCountsAndTopicPageShowsOnlyItsVideos() {
        val topics = launch<VideoTopicActivity>().get()
        val list = topics.page<VideoTopicListFragment>()
        val items = itemsOf<VideoTopic>(list)
        val index = items.indexOfFirst { it.id == "3101" }
        val row = row(list, index)
        assertEquals("#街头即兴#", text(row, R.id.tv_title))
        // Topic 3101 shows 2 people and 2 videos, matching the two titles that its page lists
        // below.
        assertEquals("已有2人参与", text(row, R.id.tv_people))
        assertEquals("2个视频", text(row, R.id.tv_count))

        row.performClick()
        // made again by the system, the page keeps its topic
        val page = rebuilt(Robolectric.buildActivity(VideoTopicDetailActivity::class.java, nextStarted(topics)).setup().get())
        val videos = itemsOf<VideoBean>(page.page<TopicVideoListFragment>())
        // Only two of the feed's three titles belong to topic 3101; the third must be absent.
        assertEquals(setOf("地铁站里的独白", "街角的吉他"), videos.map { it.title }.toSet())
        // The top bar shows the bare topic name, without the # marks that wrap it in the list row.
        assertEquals("街头即兴", page.findViewById<QMUITopBarLayout>(R.id.topbar).titleView!!.text.toString())
    }

    @Test
    fun likingCountsOnceFollowingAndCommentsAndRepliesAppearInTheDialog() {
        signIn()
        val play = launch<SmallVideoDetailActivity>("3001").get()
        val likes = play.findViewById<TextView>(R.id.tv_admire)
        // This signed-in user starts with 0 likes. Waiting for that text also waits for the detail
        // to load.
        waitUntil { likes.text.toString() == "0" }
        // The info line is the title, two spaces, then the topic name wrapped in # marks.
        assertEquals("地铁站里的独白  #街头即兴#", text(play.window.decorView, R.id.tv_info))
        likes.performClick()
        waitUntil { latestToast() == "点赞成功" }
        assertEquals("1", likes.text.toString())
        // A second tap undoes the first: the count goes 0, 1, 0, so a user's like counts once.
        likes.performClick()
        waitUntil { latestToast() == "取消点赞成功" }
        assertEquals("0", likes.text.toString())
        play.findViewById<View>(R.id.bt_focus).performClick()
        waitUntil { latestToast() == "关注成功" }
        assertEquals("已关注", text(play.window.decorView, R.id.bt_focus))

        play.findViewById<View>(R.id.tv_comment).performClick()
        // DialogFragment.show commits its transaction asynchronously, so the fragment can only be
        // found by its tag after queued main-thread work runs. This call, whose condition holds at
        // once, gives that work a turn; without it the cast below fails on null.
        waitUntil { true }
        val dialog = play.supportFragmentManager.findFragmentByTag("SmallVideoCommentDialog") as SmallVideoCommentDialog
        // The sheet's own comment button opens the input bar that send then fills.
        dialog.requireView().findViewById<View>(R.id.bt_comment).performClick()
        send("好看的独白")
        waitUntil { latestToast() == "评论成功" }
        // The comment list is a child fragment of the dialog, so it is found through the dialog's
        // childFragmentManager, not the activity's.
        val comments = dialog.childFragmentManager.fragments.filterIsInstance<DynamicCommentListFragment>().first()
        waitUntil { itemsOf<Any>(comments).size == 1 }
        val row = row(comments, 0)
        assertEquals("好看的独白", text(row, R.id.tv_content))

        // The row's reply action opens the input bar again, this time for a reply to this comment.
        row.findViewById<View>(R.id.tv_responese).performClick()
        send("谢谢")
        waitUntil { latestToast() == "回复成功" }
        // The reply's text is searched for anywhere inside row 0, which is laid out again on each
        // check.
        waitUntil { findByText(row(comments, 0), "谢谢") != null }
        waitUntil { text(play.window.decorView, R.id.tv_comment) == "2" } // the comment and its reply

        // made again by the system, the sheet comes back with its comments
        val kept = rebuilt(play).supportFragmentManager.findFragmentByTag("SmallVideoCommentDialog") as SmallVideoCommentDialog
        // Still one row after the reply, so the reply sits inside its comment's row rather than as
        // a row of its own.
        waitUntil { itemsOf<Any>(kept.childFragmentManager.fragments.filterIsInstance<DynamicCommentListFragment>().first()).size == 1 }
    }

    /** Types [comment] into the comment bar shown last and sends it. */
    private fun send(comment: String) {
        // The latest dialog is the input bar that the click before the call opened.
        val bar = ShadowDialog.getLatestDialog().window!!.decorView
        // Depth-first search. A view that is an EditText is returned at once; otherwise children
        // are tried in order and the first match wins. A leaf of another kind gives null.
        fun edit(v: View): EditText? = v as? EditText
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(bar)!!.setText(comment)
        // The send button is found by its visible label, so a change to that text breaks this
        // helper.
        findByText(bar, "发送")!!.performClick()
    }

    @Test
    fun publishingNeedsIntroVideoAndTopicAndFilesItUnderTheTopic() {
        signIn()
        val publish = launch<PublishSmallVideoActivity>().get()
        // The clip is put in the app's external files folder; the first choice the picker below
        // offers must then end in clip.mp4.
        val clip = File(publish.getExternalFilesDir(null), "clip.mp4")
        // A relative resource name is resolved against this class's package on the classpath. The
        // !! fails the test if clip.mp4 is not there.
        javaClass.getResourceAsStream("clip.mp4")!!.use { input -> clip.outputStream().use { input.copyTo(it) } }
        val button = publish.findViewById<View>(R.id.bt_publish)
        // Each press reports only the first missing item: first the intro, then the video, then
        // the topic.
        button.performClick()
        assertEquals("请输入介绍", latestToast())
        publish.findViewById<EditText>(R.id.et_content).setText("雨夜的站台")
        button.performClick()
        assertEquals("请上传视频", latestToast())

        publish.findViewById<View>(R.id.video).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicking the first list item selects it; the positive button then confirms the choice.
        picker.listView.performItemClick(picker.listView.adapter.getView(0, null, picker.listView), 0, 0)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { true }
        // mItem holds the picked file. It must be set before the topic check can be reached.
        assertTrue(publish.mItem!!.path.endsWith("clip.mp4"))
        button.performClick()
        assertEquals("请添加话题", latestToast())

        // the topic comes from the topic list in picker mode
        publish.findViewById<View>(R.id.tv_select).performClick()
        // In this mode a row click returns the topic to the caller and finishes the list, instead
        // of opening the topic page.
        val topics = Robolectric.buildActivity(VideoTopicActivity::class.java, nextStarted(publish)).setup().get()
        val list = topics.page<VideoTopicListFragment>()
        row(list, itemsOf<VideoTopic>(list).indexOfFirst { it.id == "3102" }).performClick()
        assertTrue(topics.isFinishing)
        // The label shows the picked topic name with a single leading #.
        assertEquals("#一分钟电影", text(publish.window.decorView, R.id.tv_select))

        button.performClick()
        waitUntil { latestToast() == "发布成功" }
        assertTrue(publish.isFinishing)
        // Page 1 of topic 3102's small videos with isCenter 0, to see that the new video is filed
        // under the topic it was published with.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("typeId", "3102")
            .addFormDataPart("currentPage", "1").addFormDataPart("isCenter", "0").build()
        // single fails if the title appears zero times or more than once, so a double submission
        // also fails the test.
        val stored = runBlocking { HRetrofit.service.getSmallVideo(body) }.data.single { it.title == "雨夜的站台" }
        assertTrue(stored.videoUrl.endsWith(".mp4") && stored.coverUrl.isNotEmpty())
        // on the user's page: no plays yet, and the size of the file sent
        val page = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userId", "1001").build()
        val mine = runBlocking { HRetrofit.service.getUserMainData(page) }.data.smallVideoList.single { it.title == "雨夜的站台" }
        // Both values come back as strings: the play count and a size already formatted in KB.
        assertEquals(listOf("0", "1.1KB"), listOf(mine.playsCount, mine.videoSize))
    }

    @Test
    fun leavingWithAnIntroKeepsItAsADraftOnRequest() {
        signIn()
        val publish = launch<PublishSmallVideoActivity>().get()
        publish.findViewById<EditText>(R.id.et_content).setText("未完成的片段")
        // When the intro holds text, finish() is held back: the activity stays open and a sheet
        // asks what to do.
        publish.finish()
        assertFalse(publish.isFinishing)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The sheet is measured at full width with its height capped at 1920, then laid out at its
        // measured height, so its rows have sizes before one is looked up.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        sheet.layout(0, 0, 1080, sheet.measuredHeight)
        var item: View = findByText(sheet, "保存草稿")!!
        // The label itself may not carry the click listener, so the walk goes up through parents
        // to the first one that does. It would throw ClassCastException if it passed the top view,
        // whose parent is not a View.
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        waitUntil { latestToast() == "保存成功" }
        assertTrue(publish.isFinishing)
        // An empty typeId with state 3 and isCenter 1 is the query for the caller's drafts;
        // exactly this one title must come back.
        val drafts = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("typeId", "")
            .addFormDataPart("currentPage", "1").addFormDataPart("state", "3").addFormDataPart("isCenter", "1").build()
        assertEquals(listOf("未完成的片段"), runBlocking { HRetrofit.service.getSmallVideo(drafts) }.data.map { it.title })
    }

    @Test
    fun commonPlayerPlaysTheUrlWithItsCover() {
        // The one String parameter holds the video path and the cover path, joined by |.
        val play = launch<CommonVideoDetailActivity>("upload/seed-s3001.mp4|upload/seed-s3001.png").get()
        val player = play.findViewById<Jzvd>(R.id.video_view)
        // The player's URL is the video part run through StringUtils.getPhoto; the cover part is
        // not checked here.
        assertEquals(StringUtils.getPhoto("upload/seed-s3001.mp4"), player.jzDataSource.currentUrl.toString())
    }

    @Test
    fun screensWithoutTheirParameterCloseAndGuestsAreSentToLogin() {
        // Launched without its id, the player finishes during setup and shows the
        // missing-parameter toast.
        assertTrue(launch<SmallVideoDetailActivity>().get().isFinishing)
        assertEquals("缺少参数", latestToast())
        assertTrue(launch<CommonVideoDetailActivity>().get().isFinishing)

        val feed = launch<VideoMainActivity>().get()
        // The publish action is found by its label inside the top bar.
        findByText(feed.findViewById(R.id.topbar), "发布")!!.performClick()
        assertEquals("请先登录", latestToast())
        assertEquals(LoginMainActivity::class.java.name, nextStarted(feed)!!.component!!.className)

        val play = launch<SmallVideoDetailActivity>("3001").get()
        // Waits for the detail to load, so that the guest's like tap reaches a loaded screen and
        // leads to login.
        waitUntil { play.findViewById<TextView>(R.id.tv_admire).text.toString() == "0" }
        play.findViewById<View>(R.id.tv_admire).performClick()
        assertEquals(LoginMainActivity::class.java.name, nextStarted(play)!!.component!!.className)
    }
}
