package com.milavel.wanzhongfilm.ui.search

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.dynamic.activity.DynamicDetailActivity
import com.milavel.wanzhongfilm.ui.dynamic.row
import com.milavel.wanzhongfilm.ui.search.activity.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

class SearchTest : AppTest() {

    private fun search(screen: SearchActivity, word: String) {
        screen.findViewById<EditText>(R.id.search_view).setText(word)
        screen.findViewById<View>(R.id.tv_search).performClick()
    }

    /** The first row of the results tab [tab] once the search for [word] has answered. */
    private fun firstResult(screen: SearchActivity, word: String, tab: Int): View {
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        val before = pager.adapter
        search(screen, word)
        // each answer sets a new adapter: wait for this search's, not the previous one
        waitUntil { pager.adapter !== before && pager.adapter?.count == 6 }
        pager.currentItem = tab
        val page = (pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, tab) as Fragment
        waitUntil { page.view != null }
        return row(page.requireView().findViewById<RecyclerView>(R.id.recyclerView), 1)
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun aWordFindsAVideoAUserAndTheirDynamicAndTheUserIsFollowed() {
        signIn()
        val screen = launch<SearchActivity>().get()
        assertNotNull(findByText(firstResult(screen, "城市", 1), "城市微光"))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_empty).visibility)

        val dynamic = firstResult(screen, "苏小雨", 5)
        assertEquals("今天的排练片段。", text(dynamic, R.id.tv_content))
        // the results take the height left above their tabs, so the row shows whole
        assertTrue(dynamic.bottom <= (dynamic.parent as View).height)
        // its follow dot takes no tap here: a finger on 关注 opens the dynamic as the row does
        touch(dynamic, "关注")
        assertEquals(DynamicDetailActivity::class.java.name, nextStarted(screen)!!.component!!.className)

        val user = firstResult(screen, "苏小雨", 4)
        assertEquals("苏小雨", text(user, R.id.tv_nick))
        val follow = user.findViewById<TextView>(R.id.bt_focus)
        follow.performClick()
        waitUntil { latestToast() == "关注成功" }
        assertEquals("已关注", follow.text.toString())
        assertFalse(follow.isEnabled)

        // made again by the system, the results stay, and the follow with them
        val pager = rebuilt(screen).findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter?.count == 6 }
        val kept = pager.adapter!!.instantiateItem(pager, 4) as Fragment
        waitUntil { kept.view != null }
        assertEquals("已关注", text(row(kept.requireView().findViewById(R.id.recyclerView), 1), R.id.bt_focus))
    }

    @Test
    fun blankAndUnmatchedWordsAndGuestFollows() {
        val screen = launch<SearchActivity>().get()
        search(screen, "  ")
        assertEquals("请输入搜索的内容", latestToast())
        search(screen, "不存在的词")
        waitUntil { screen.findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.group).visibility)

        val user = firstResult(screen, "苏小雨", 4)
        user.findViewById<View>(R.id.bt_focus).performClick()
        assertEquals("请先登录", latestToast())
        assertEquals(LoginMainActivity::class.java.name, nextStarted(screen)!!.component!!.className)
        // drawn again, the row still offers the follow
        val list = user.parent as RecyclerView
        list.adapter!!.notifyDataSetChanged()
        assertEquals("+关注", text(row(list, 1), R.id.bt_focus))
    }
}
