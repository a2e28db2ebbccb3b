/*
 * Walks the crowd screens against the backend stub. A crowdfunding row opens its project with its
 * target, period and sponsor. A crowdsourcing project can be followed only after signing in, and a
 * fresh screen for it then shows it as followed. The company button lists the companies taking
 * work and opens one. Detail screens are built by hand from the intent the list started. The same
 * intent is reused to build the detail again after signing in and to read back the follow state.
 * rebuilt is used to check that a project still loads when the system recreates its screen.
 */
package com.milavel.wanzhongfilm.ui.crowd

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.actor.layoutWindow
import com.milavel.wanzhongfilm.ui.actor.page
import com.milavel.wanzhongfilm.ui.actor.rowsOf
import com.milavel.wanzhongfilm.ui.actor.tapRow
import com.milavel.wanzhongfilm.ui.crowd.activity.CrowdDetailActivity
import com.milavel.wanzhongfilm.ui.crowd.activity.CrowdMainActivity
import com.milavel.wanzhongfilm.ui.crowd.activity.CrowdSourcingActivity
import com.milavel.wanzhongfilm.ui.crowd.activity.CrowdSourcingProjectDetailActivity
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingCompanyBean
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingProjectBean
import com.milavel.wanzhongfilm.ui.crowd.fragment.CrowdDetailFragment
import com.milavel.wanzhongfilm.ui.crowd.fragment.CrowdListFragment
import com.milavel.wanzhongfilm.ui.crowd.fragment.CrowdSourcingCompanyListFragment
import com.milavel.wanzhongfilm.ui.crowd.fragment.CrowdSourcingProjectListFragment
import com.milavel.wanzhongfilm.ui.original.activity.CompanyMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class CrowdTest : AppTest() {

    @Test
    fun crowdfundingListLeadsToTheProjectWithItsTargetAndPeriod() {
        val main = launch<CrowdMainActivity>().get()
        val list = main.page<CrowdListFragment>()
        tapRow(list, 0)
        val next = nextStarted(main)!!
        // The list passes the project id as param.
        assertEquals("6401", next.getStringExtra("param"))

        val detail = Robolectric.buildActivity(CrowdDetailActivity::class.java, next).setup().get()
        waitUntil { text(detail.window.decorView, R.id.tv_title) == "独立电影《归途》众筹" }
        assertEquals("目标金额 : 50000 元", text(detail.window.decorView, R.id.tv_amount))
        assertEquals("众筹时间 : 2024-03-01 至 2024-06-01", text(detail.window.decorView, R.id.tv_date))
        // Several CrowdDetailFragment pages may exist. Only one of them shows its info view, and
        // that one holds the sponsor.
        detail.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        layoutWindow(detail)
        val sponsor = detail.supportFragmentManager.fragments.filterIsInstance<CrowdDetailFragment>()
            .map { it.requireView().findViewById<TextView>(R.id.tv_info) }.single { it.visibility == View.VISIBLE }
        assertEquals("林导演", sponsor.text.toString())
        // made again by the system, the project shows again
        val rebuilt = rebuilt(detail)
        waitUntil { text(rebuilt.window.decorView, R.id.tv_title) == "独立电影《归途》众筹" }
    }

    @Test
    fun crowdsourcingProjectDetailIsFollowedAndCompaniesTakingWorkAreListed() {
        val main = launch<CrowdSourcingActivity>().get()
        val projects = main.page<CrowdSourcingProjectListFragment>()
        val rows = rowsOf<CrowdSourcingProjectBean>(projects)
        // The row is found by id, so the seed order does not matter.
        tapRow(projects, rows.items.indexOfFirst { it.id == "6301" })
        val next = nextStarted(main)!!
        assertEquals(CrowdSourcingProjectDetailActivity::class.java.name, next.component!!.className)

        val guest = Robolectric.buildActivity(CrowdSourcingProjectDetailActivity::class.java, next).setup().get()
        waitUntil { text(guest.window.decorView, R.id.tv_title) == "品牌宣传片外包" }
        // A guest's follow tap starts the login entry.
        guest.findViewById<View>(R.id.bt_focus).performClick()
        assertEquals(LoginMainActivity::class.java.name, nextStarted(guest)!!.component!!.className)

        signIn()
        // The same intent builds a second detail screen, this time signed in. The guest screen is
        // left as it was.
        val detail = Robolectric.buildActivity(CrowdSourcingProjectDetailActivity::class.java, next).setup().get()
        waitUntil { text(detail.window.decorView, R.id.tv_title) == "品牌宣传片外包" }
        assertEquals("开机时间 : 2024-04-01", text(detail.window.decorView, R.id.tv_date))
        assertEquals("需要一支三分钟的品牌片，两周内交付。", text(detail.window.decorView, R.id.tv_content))
        // The detail's own list holds exactly one row for this project.
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        detail.findViewById<View>(R.id.bt_focus).performClick()
        waitUntil { latestToast() == "关注成功！" }
        val again = Robolectric.buildActivity(CrowdSourcingProjectDetailActivity::class.java, next).setup().get()
        waitUntil { text(again.window.decorView, R.id.tv_title).isNotEmpty() }
        // The third screen from the same intent gets the follow state from its own load, so the
        // label reflects what the server stored.
        assertEquals("已关注", text(again.window.decorView, R.id.bt_focus))

        // Switches the main screen to its company list. The fragment is looked up only after the
        // switch.
        main.findViewById<View>(R.id.crowdCompany).performClick()
        waitUntil { true }
        val companies = main.page<CrowdSourcingCompanyListFragment>()
        assertEquals(listOf("光影传媒"), rowsOf<CrowdSourcingCompanyBean>(companies).items.map { it.companyName })
        tapRow(companies, 0)
        val company = nextStarted(main)!!
        assertEquals(CompanyMainActivity::class.java.name, company.component!!.className)
        // The company screen gets the seeded company's id as companyId.
        assertEquals("6201", company.getStringExtra("companyId"))
    }
}
