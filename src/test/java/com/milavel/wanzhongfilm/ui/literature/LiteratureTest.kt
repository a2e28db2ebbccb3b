/*
 * Robolectric tests cover the literature part of the original-works section: the literature tab on
 * the main screen, a text's detail with its chapters, likes, collects and comments, and buying a
 * script's rights. tap climbs from the first view showing a text to its nearest clickable
 * ancestor, so rows can be pressed by their visible text. Navigation is checked by reading the
 * intent each click starts; a screen is built from that intent only when the test goes on inside
 * it. A tall screen configuration makes RecyclerViews lay out more rows at once, so texts further
 * down a page can be found.
 */
package com.milavel.wanzhongfilm.ui.literature

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.milavel.base.view.banner.BannerView
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.main.MainActivity
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.main.WebActivity
import com.milavel.wanzhongfilm.ui.literature.activity.LiteratureDetailActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicSelectUseActivity
import com.milavel.wanzhongfilm.ui.original.activity.LiteratureSaleActivity
import com.milavel.wanzhongfilm.ui.original.activity.LiteratureSaleDetailActivity
import com.milavel.wanzhongfilm.ui.original.activity.VideoChannelActivity
import com.milavel.wanzhongfilm.ui.original.bean.OriginalType
import com.milavel.wanzhongfilm.ui.original.signInBySms
import com.milavel.wanzhongfilm.ui.original.texts
import com.milavel.wanzhongfilm.ui.original.waitForTexts
import com.milavel.wanzhongfilm.ui.user.activity.OAuthMainActivity
import com.milavel.wanzhongfilm.ui.video.activity.UpAuthorActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Taps the nearest clickable view around the first view showing [text]. */
fun tap(root: View, text: String) {
    // The !! fails the test at once if no view shows the text.
    var v: View? = com.milavel.wanzhongfilm.ui.original.findText(root, text)!!
    // A label inside a row is often not clickable itself, so the loop climbs parents until one
    // handles clicks.
    while (v != null && !v.isClickable) v = v.parent as? View
    // The !! fails if the climb reaches the root without finding a clickable view.
    v!!.performClick()
}

@Config(qualifiers = "w360dp-h2000dp")
class LiteratureTest : AppTest() {

    @Test
    fun literaturePageShowsBannerHotAuthorsLatestAndItsShortcuts() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav_item_original).performClick()
        // tab_nav is read as nullable because it appears only after the section's fragment is
        // added.
        waitUntil { main.findViewById<TabLayout?>(R.id.tab_nav)?.tabCount == 3 }
        main.findViewById<TabLayout>(R.id.tab_nav).getTabAt(2)!!.select()
        // ViewPager2 keeps its pages in an internal RecyclerView, its only child, so a page is
        // reached through that view's holders.
        val pages = main.findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView
        // Both conditions are needed: selecting the tab scrolls asynchronously, and the holder for
        // position 2 exists only once that page is bound.
        waitUntil { main.findViewById<ViewPager2>(R.id.viewPager).currentItem == 2 && pages.findViewHolderForAdapterPosition(2) != null }
        val page = pages.findViewHolderForAdapterPosition(2)!!.itemView
        // the banner comes with its own answer
        waitUntil { texts(page).containsAll(listOf("原创榜单", "长夜将尽", "热门作者", "林导演", "苏小雨", "最新作品", "海边书店")) &&
            (page.findViewById<BannerView?>(R.id.bannerview)?.childCount ?: 0) > 0 }
        // The first banner item opens the detail of work 2021.
        page.findViewById<BannerView>(R.id.bannerview).getChildAt(0).performClick()
        nextStarted(main)!!.let {
            assertEquals(LiteratureDetailActivity::class.java.name, it.component!!.className)
            assertEquals("2021", it.getStringExtra("param"))
        }
        val shortcuts = mapOf("作者之家" to UpAuthorActivity::class.java, "文学分类" to VideoChannelActivity::class.java,
            "剧本出售" to LiteratureSaleActivity::class.java)
        for ((label, screen) in shortcuts) {
            tap(page, label)
            val next = nextStarted(main)!!
            assertEquals(screen.name, next.component!!.className)
            // The sale screen is opened without the LITERATURE param, so only the other two
            // shortcuts are checked for it.
            if (screen != LiteratureSaleActivity::class.java) assertEquals(OriginalType.LITERATURE, next.getSerializableExtra("param"))
        }
        // A row of the latest works opens its own detail, here work 2022.
        tap(page, "海边书店")
        assertEquals("2022", nextStarted(main)!!.getStringExtra("param"))
    }

    @Test
    fun readingATextShowsItsChaptersAndTakesLikeCollectAndComment() {
        signIn()
        val detail = launch<LiteratureDetailActivity>("2021").get()
        // waitForTexts waits until each listed text shows: the title, the author, the read count
        // and both chapters.
        waitForTexts(detail, "长夜将尽", "林导演", "67次阅读", "第一章 雨夜", "第二章 天亮以前")
        // A chapter opens in WebActivity, with the chapter name as the page title.
        tap(detail.window.decorView, "第二章 天亮以前")
        nextStarted(detail)!!.let {
            assertEquals(WebActivity::class.java.name, it.component!!.className)
            assertEquals("第二章 天亮以前", (it.getSerializableExtra("param") as WebActivity.Params).title)
        }
        touch(detail.window.decorView, "赞")
        waitUntil { latestToast() == "点赞成功" }
        touch(detail.window.decorView, "收藏")
        waitUntil { latestToast() == "收藏成功" }
        // Reading the detail straight from the service checks that like and collect were stored,
        // not only shown; "1" marks each as set.
        runBlocking { HRetrofit.service.getOriginalDetail("2021").data }.let {
            assertEquals("1", it.isLikes)
            assertEquals("1", it.isCollect)
        }
        detail.findViewById<View>(R.id.tv_comment).performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // Searches depth-first for the first EditText in the comment sheet.
        fun edit(v: View): EditText? = v as? EditText
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(sheet)!!.setText("守夜人写得真好")
        tap(sheet, "发送")
        // The sent comment must then appear on the detail screen.
        waitForTexts(detail, "守夜人写得真好")
    }

    @Test
    fun buyingAScriptNeedsAProducerElseLeadsToVerification() {
        // The sale list and its first step are tried as a guest.
        val sale = launch<LiteratureSaleActivity>().get()
        waitForTexts(sale, "剧本《站台》版权出售")
        tap(sale.window.decorView, "剧本《站台》版权出售")
        val next = nextStarted(sale)!!
        assertEquals(LiteratureSaleDetailActivity::class.java.name, next.component!!.className)

        // an ordinary user is asked to verify as a producer
        signInBySms("13800000002")
        // The detail is built from the intent after signing in, so it opens as the ordinary user.
        val detail = Robolectric.buildActivity(LiteratureSaleDetailActivity::class.java, next).setup().get()
        waitForTexts(detail, "剧本《站台》版权出售", "¥3000元")
        detail.findViewById<View>(R.id.bt_buy).performClick()
        // The verification dialog is recognised by its exact prompt, trailing space included.
        waitUntil { ShadowDialog.getLatestDialog()?.let { findTextIn(it) } == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // Confirming the dialog sends the user to identity verification.
        assertEquals(OAuthMainActivity::class.java.name, nextStarted(detail)!!.component!!.className)

        // a producer goes on to the licence terms
        signIn()
        // The same detail screen is reused; only the signed-in user has changed.
        detail.findViewById<View>(R.id.bt_buy).performClick()
        nextStarted(detail)!!.let {
            assertEquals(MusicSelectUseActivity::class.java.name, it.component!!.className)
            assertTrue(it.hasExtra("param"))
        }
    }

    /**
     * True when the dialog shows the exact verification prompt.
     */
    private fun findTextIn(dialog: android.app.Dialog) =
        com.milavel.wanzhongfilm.ui.original.findText(dialog.window!!.decorView, "为保证交易双方的安全性 请先认证制片方身份 ") != null
}
