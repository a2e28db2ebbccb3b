/*
 * Robolectric tests of the news flow. A row in the home news list starts NewsDetailActivity, whose
 * WebView loads a page URL from the test backend. The page's link calls the WebView's "contact"
 * JavaScript interface, which loads another article in the same activity. Launching without an id
 * finishes the activity with a toast. Each check reads the WebView's last loaded URL through
 * loaded() and polls it with waitUntil, because loading finishes after setup.
 */
package com.milavel.wanzhongfilm.ui.news

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.inter.OnWebViewJump
import com.milavel.wanzhongfilm.main.MainActivity
import com.milavel.wanzhongfilm.ui.dynamic.row
import com.milavel.wanzhongfilm.ui.news.activity.NewsDetailActivity
import com.milavel.wanzhongfilm.view.OWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

class NewsTest : AppTest() {

    /**
     * Null until the WebView has been asked to load something, so callers poll it before they use
     * it as a URL.
     */
    private fun loaded(detail: NewsDetailActivity): String? =
        shadowOf(detail.findViewById<OWebView>(R.id.webview)).lastLoadedUrl

    @Test
    fun homeNewsListOpensAnArticleThatLoadsItsContent() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val news = main.findViewById<View>(R.id.home_news_container).findViewById<RecyclerView>(R.id.recyclerView)
        val first = row(news, 0)
        assertEquals(3, news.adapter!!.itemCount)
        assertNotNull(findByText(first, "配乐人的一天"))
        first.performClick()
        val next = nextStarted(main)!!
        assertEquals(NewsDetailActivity::class.java.name, next.component!!.className)

        val detail = Robolectric.buildActivity(NewsDetailActivity::class.java, next).setup().get()
        waitUntil { loaded(detail) != null }
        assertEquals(backend.baseUrl() + "page.do?id=7303", loaded(detail))
        assertTrue(URL(loaded(detail)).readText().contains("从早到晚，一首配乐是怎样完成的。"))
        // sharing (the top bar's 分享) gives the same page
        findByText(detail.findViewById(R.id.topbar), "分享")!!.performClick()
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser intent does, so
        // the share text is read from the inner intent.
        val share = nextStarted(detail)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The share text must end with a newline and then the loaded page URL, so sharing points
        // at the same page the WebView shows.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\n" + loaded(detail)))
    }

    @Test
    fun pageLinkOpensAnotherArticleInPlaceAndAMissingIdCloses() {
        val detail = launch<NewsDetailActivity>("7303").get()
        waitUntil { loaded(detail) != null }
        val contact = shadowOf(detail.findViewById<OWebView>(R.id.webview)).getJavascriptInterface("contact") as OnWebViewJump
        // the page's link to the next article calls the bridge from a WebView thread
        val link = Regex("contact.call\\('(\\w+)','(\\d+)'\\)").find(URL(loaded(detail)).readText())!!.groupValues
        Thread { contact.call(link[1], link[2]) }.apply { start(); join() }
        // The bridge loads the next article in place, so the same activity's URL changes to one
        // ending in the new id.
        waitUntil { loaded(detail)!!.endsWith("=7302") }
        assertTrue(URL(loaded(detail)).readText().contains("越来越多的独立电影选择线上首映。"))
        assertTrue(!detail.isFinishing)

        // With no launch argument there is no id: the activity finishes at once and shows the
        // toast checked below.
        val none = launch<NewsDetailActivity>().get()
        assertTrue(none.isFinishing)
        assertEquals("缺少参数", latestToast())
    }
}
