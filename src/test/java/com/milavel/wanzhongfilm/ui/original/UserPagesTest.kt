package com.milavel.wanzhongfilm.ui.original

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.original.activity.CompanyMainActivity
import com.milavel.wanzhongfilm.ui.original.activity.UserMainActivity
import com.milavel.wanzhongfilm.ui.user.ScreenTest
import com.milavel.wanzhongfilm.ui.user.activity.PersonalDataActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.annotation.Config

class UserPagesTest : ScreenTest() {

    private fun userPage(userId: String) =
        start<UserMainActivity>(Intent(app, UserMainActivity::class.java).putExtra("param", userId))

    private fun isFocused(userId: String): String? {
        return runBlocking { HRetrofit.service.getUserInfo(form("userId", userId)) }.data.isFocus
    }

    /** Job 23: another user's page (a tall screen, so the works list has room) shows their counts and works; "+关注" follows them. */
    @Test
    @Config(qualifiers = "h1600dp")
    fun userPageShowsCountsAndWorksAndFollows() {
        signIn()
        val page = rebuilt(userPage("1003")) // as the system makes it again
        waitScreen { shows(page, R.id.tv_info) == "电影配乐" }
        assertEquals(listOf("0", "1", "0"), listOf(R.id.tv_fans_count, R.id.tv_focus_count, R.id.tv_admire_count).map { shows(page, it) })
        waitText(page, "晚风")
        waitText(page, "片头配乐")
        assertEquals("+关注", shows(page, R.id.bt_focus))
        page.findViewById<View>(R.id.bt_focus).performClick()
        waitScreen { shows(page, R.id.bt_focus) == "已关注" }
        assertEquals("关注成功", latestToast())
        assertEquals("1", isFocused("1003"))
    }

    /** Job 23's 动态 tab: a finger on a row's 关注 follows the author and does not open the dynamic. */
    @Test
    fun dynamicRowFollowsItsAuthorByItsWord() {
        signIn()
        val page = userPage("1003")
        page.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        touch(row(waitText(page, "新歌写到一半，卡在副歌。")), "关注")
        waitScreen { latestToast() == "关注成功！" }
        assertEquals("1", isFocused("1003"))
        assertNull(nextStarted(page))
    }

    /** Job 23: one's own page offers "编辑资料" (to PersonalDataActivity) instead of follow; signed out, following asks for a login. */
    @Test
    fun ownPageEditsAndSignedOutFollowAsksForLogin() {
        val out = userPage("1003")
        out.findViewById<View>(R.id.bt_focus).performClick()
        assertEquals(LoginMainActivity::class.java.name, nextStarted(out)!!.component!!.className)

        signIn()
        val own = userPage("1001")
        waitScreen { shows(own, R.id.tv_fans_count) == "2" }
        assertEquals(View.GONE, own.findViewById<View>(R.id.bt_focus).visibility)
        own.findViewById<View>(R.id.bt_editdata).performClick()
        assertEquals(PersonalDataActivity::class.java.name, nextStarted(own)!!.component!!.className)
    }

    /** Job 24: a company's page shows its name, founding date and profile; the owner can be followed. */
    @Test
    fun companyPageShowsItsProfile() {
        signIn()
        val page = rebuilt(start<CompanyMainActivity>(Intent(app, CompanyMainActivity::class.java) // as the system makes it again
            .putExtra("userId", "1005").putExtra("companyId", "6201")))
        waitScreen { shows(page, R.id.tv_info) == "光影传媒" }
        waitScreen { findByText(root(page), "十年广告与短片制作经验。") != null }
        assertEquals("2014-05-01", shows(page, R.id.createTime))
        page.findViewById<View>(R.id.bt_focus).performClick()
        waitScreen { shows(page, R.id.bt_focus) == "已关注" }
        assertEquals("1", isFocused("1005"))
    }
}
