package com.milavel.wanzhongfilm.ui.music

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.vlayout.DelegateAdapter
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.main.MainActivity
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicDetailActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicListActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicPlayActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicSaleActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicSelectUseActivity
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.music.service.MusicService
import com.milavel.wanzhongfilm.ui.original.fragment.OriginalMusicFragment
import com.milavel.wanzhongfilm.ui.original.signInBySms
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

class MusicTest : AppTest() {

    private fun song(file: String) = backend.baseUrl() + "upload/" + file

    /** The playback service handed to bindService; the seed songs are playable media of 200 s. */
    @Before
    fun playbackService() {
        MusicPlayer.mService = null
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MusicService::class.java), service.onBind(Intent())
        )
        for (file in listOf("seed-w2011.mp3", "seed-w2012.mp3")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song(file)), ShadowMediaPlayer.MediaInfo(200_000, 0))
        }
    }

    @After
    fun unbind() {
        MusicPlayer.mService = null
    }

    private fun rowOf(view: View): View {
        var v = view
        while ((v.parent as? View) !is RecyclerView) v = v.parent as View
        return v
    }

    private fun musicPage(main: FragmentActivity): Fragment? {
        fun find(fm: FragmentManager): Fragment? = fm.fragments.firstNotNullOfOrNull {
            if (it is OriginalMusicFragment) it else find(it.childFragmentManager)
        }
        return find(main.supportFragmentManager)
    }

    /** The main screen on 原创 → 音乐, and the music page's list. */
    private fun openMusicPage(): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav_item_original).performClick()
        waitUntil { main.findViewById<ViewPager2?>(R.id.viewPager) != null }
        main.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitUntil { musicPage(main)?.view != null }
        return main to musicPage(main)!!.requireView().findViewById(R.id.recyclerView)
    }

    private fun miniBarText(activity: Activity): String? =
        activity.findViewById<View>(R.id.quick_control_container)?.takeIf { it.visibility == View.VISIBLE }
            ?.findViewById<TextView>(R.id.tv_name)?.text?.toString()

    private fun <T : Activity> start(intent: Intent, cls: Class<T>): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Job 33: a category's list ("流行") plays all and shows the first song in the mini player. */
    @Test
    fun categoryListPlaysAllAndShowsTheMiniPlayer() {
        val list = rebuilt(launch<MusicListActivity>(CommonType("121", "", "", "流行")).get()) // as the system makes it again
        // the bar is cleared at the top, so its white title and arrow show on the dark header behind it
        val header = list.findViewById<View>(R.id.topbar).parent as View
        assertEquals(list.getColor(R.color.header_dark), (header.background as ColorDrawable).color)
        waitUntil { findByText(list.window.decorView, "晚风") != null }
        assertEquals(null, miniBarText(list))
        list.findViewById<View>(R.id.layout_all).performClick()
        waitUntil { MusicPlayer.isPlaying() && miniBarText(list) == "晚风-周作曲" }
        assertEquals(song("seed-w2011.mp3"), MusicPlayer.getCurrentAudioId())
    }

    /** Job 31 (and 32 from the mini player): tapping a song on the music page plays it in the mini player; "为你推荐" plays all; the player moves through them. */
    @Test
    fun musicPagePlaysASongOrAllAndThePlayerMovesThroughThem() {
        val (main, list) = openMusicPage()
        waitUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            findByText(list, "晚风") != null
        }
        assertEquals(null, miniBarText(main))
        rowOf(findByText(list, "晚风")!!).performClick()
        waitUntil { MusicPlayer.isPlaying() && miniBarText(main) == "晚风-周作曲" }
        assertEquals(listOf(song("seed-w2011.mp3")), MusicPlayer.getQueue()!!.toList())

        // "为你推荐" plays the whole latest list from its first song
        // the button plays the latest list, which comes with its own answer; the header's place hangs on the sections above
        val sections = list.adapter as DelegateAdapter
        waitUntil {
            list.scrollToPosition(sections.findAdapterPositionByIndex(sections.adaptersCount - 2))
            findByText(list, "为你推荐") != null && sections.findAdapterByIndex(sections.adaptersCount - 1).itemCount == 2
        }
        rowOf(findByText(list, "为你推荐")!!).findViewById<View>(R.id.bt_play).performClick()
        waitUntil { MusicPlayer.isPlaying() && miniBarText(main) == "片头配乐-" }
        assertEquals(listOf(song("seed-w2012.mp3"), song("seed-w2011.mp3")), MusicPlayer.getQueue()!!.toList())

        // the mini player opens the player screen, where next and previous move through the queue
        main.findViewById<View>(R.id.quick_control_container).findViewById<View>(R.id.parentview).performClick()
        val player = start(nextStarted(main)!!, MusicPlayActivity::class.java)
        waitUntil { findByText(player.window.decorView, "片头配乐") != null }
        player.findViewById<View>(R.id.iv_next).performClick()
        waitUntil { MusicPlayer.getCurrentAudioId() == song("seed-w2011.mp3") && findByText(player.window.decorView, "晚风") != null }
        player.findViewById<View>(R.id.iv_previous).performClick()
        waitUntil { MusicPlayer.getCurrentAudioId() == song("seed-w2012.mp3") && MusicPlayer.isPlaying() }
        // and a row of the playing list jumps to its song
        player.findViewById<View>(R.id.iv_list).performClick()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        waitUntil { findByText(dialog, "播放列表（2首）") != null && findByText(dialog, "晚风") != null }
        rowOf(findByText(dialog, "晚风")!!).performClick()
        waitUntil { MusicPlayer.getCurrentAudioId() == song("seed-w2011.mp3") && MusicPlayer.isPlaying() }
    }

    /** Following a musician on the music page reloads the musicians' grid, which then shows the follow. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun followingAMusicianKeepsTheMusiciansGrid() {
        val (_, list) = openMusicPage()
        waitUntil { findByText(list, "周作曲") != null && findByText(list, "+关注") != null }
        signInBySms("13800000005")
        findByText(list, "+关注")!!.performClick()
        waitUntil { latestToast() == "关注成功" && findByText(list, "已关注") != null }
        assertEquals(null, findByText(list, "林导演"))
    }

    /** Job 32, as a music banner opens it: the page's song is queued and played; pause; the list's clear-all closes it. */
    @Test
    fun playerFromABannerPlaysPausesAndClearsTheList() {
        val intent = Intent(app, MusicPlayActivity::class.java).putExtra("param", "2011").putExtra("reset", true)
        val player = start(intent, MusicPlayActivity::class.java)
        // the song's start asks for its detail again; clearing waits for that answer, which would queue it anew
        waitUntil { MusicPlayer.isPlaying() && findByText(player.window.decorView, "晚风") != null && requestsEnded(player) }
        assertEquals(listOf(song("seed-w2011.mp3")), MusicPlayer.getQueue()!!.toList())
        // the lyric page shows the song's lyrics
        assertTrue(findByText(player.window.decorView, "[00:01.00]晚风吹过街角\n[00:05.00]灯一盏盏亮起") != null)

        touch(player.window.decorView, "播放/暂停")
        waitUntil { !MusicPlayer.isPlaying() }

        player.findViewById<View>(R.id.iv_list).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        waitUntil { findByText(dialog.window!!.decorView, "播放列表（1首）") != null }
        dialog.findViewById<View>(R.id.iv_delete).performClick()
        waitUntil { player.isFinishing }
        assertEquals(0, MusicPlayer.getQueueSize())
    }

    /** Collecting the playing song needs a login, then toggles. */
    @Test
    fun collectingOnThePlayerNeedsALoginAndToggles() {
        val player = start(Intent(app, MusicPlayActivity::class.java).putExtra("param", "2011"), MusicPlayActivity::class.java)
        // the song's start asks for its detail again, whose answer sets what a tap on collect toggles
        waitUntil { findByText(player.window.decorView, "晚风") != null && requestsEnded(player) }
        touch(player.window.decorView, "收藏")
        assertEquals("请先登录", latestToast())
        assertEquals(LoginMainActivity::class.java.name, nextStarted(player)!!.component!!.className)
        signIn()
        touch(player.window.decorView, "收藏")
        waitUntil { latestToast() == "收藏成功" }
        touch(player.window.decorView, "收藏")
        waitUntil { latestToast() == "取消收藏成功" }
    }

    /** The mini player pauses; clearing the queue from its list stops playback and hides the mini player. */
    @Test
    fun miniPlayerPausesAndClearingTheQueueHidesIt() {
        val list = launch<MusicListActivity>(CommonType("121", "", "", "流行")).get()
        waitUntil { findByText(list.window.decorView, "晚风") != null }
        rowOf(findByText(list.window.decorView, "晚风")!!).performClick()
        waitUntil { MusicPlayer.isPlaying() && miniBarText(list) == "晚风-周作曲" }
        touch(list.findViewById(R.id.quick_control_container), "播放/暂停")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        waitUntil { !MusicPlayer.isPlaying() }
        list.findViewById<View>(R.id.iv_playlist).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_delete).performClick()
        waitUntil { list.findViewById<View>(R.id.quick_control_container).visibility == View.GONE }
        assertFalse(MusicPlayer.isPlaying())
        assertEquals(0, MusicPlayer.getQueueSize())
    }

    /** A song whose URL cannot be prepared is reported and does not play. */
    @Test
    fun aSongThatCannotBePreparedIsReported() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(song("seed-w2012.mp3")), java.io.IOException("no such file"))
        val list = launch<MusicListActivity>(CommonType("122", "", "", "配乐")).get()
        waitUntil { findByText(list.window.decorView, "片头配乐") != null }
        rowOf(findByText(list.window.decorView, "片头配乐")!!).performClick()
        waitUntil { latestToast() == "歌曲无法播放" }
        assertFalse(MusicPlayer.isPlaying())
    }

    /** Job 34: a song's licence is picked from the sale list, bought after login, and the order waits unpaid. */
    @Test
    fun licensingASongSubmitsAnUnpaidOrder() {
        val sale = rebuilt(start(Intent(app, MusicSaleActivity::class.java), MusicSaleActivity::class.java)) // as the system makes it again
        waitUntil { findByText(sale.window.decorView, "《晚风》商用授权") != null }
        rowOf(findByText(sale.window.decorView, "《晚风》商用授权")!!).performClick()
        val detail = start(nextStarted(sale)!!, MusicDetailActivity::class.java)
        waitUntil { text(detail.window.decorView, R.id.tv_price) == "¥800元" }
        assertEquals("《晚风》商用授权", text(detail.window.decorView, R.id.tv_title))

        // buying needs a login
        detail.findViewById<View>(R.id.bt_buy).performClick()
        assertEquals("请先登录", latestToast())
        assertEquals(LoginMainActivity::class.java.name, nextStarted(detail)!!.component!!.className)

        signIn()
        detail.findViewById<View>(R.id.bt_buy).performClick()
        val use = start(nextStarted(detail)!!, MusicSelectUseActivity::class.java)
        assertEquals("¥800", text(use.window.decorView, R.id.tv_sum))
        findByText(use.window.decorView, "网络短视频")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        findByText(use.window.decorView, "全球")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        use.findViewById<View>(R.id.bt_pay).performClick()
        // the WeChat Pay stand-in cannot pay: the order stays unpaid
        waitUntil { latestToast() == "请安装微信" }
        val order = runBlocking {
            val id = HRetrofit.service.getOrderList("1", "0").data.single { it.id != "8502" }.id
            HRetrofit.service.getOrderDetail(id, "").data
        }
        assertEquals(listOf("网络短视频", "电视", "全球", "一年", "800", "0"),
            listOf(order.useType, order.useStyle, order.powerArea, order.powerTime, order.totalPrice, order.state))
    }
}
