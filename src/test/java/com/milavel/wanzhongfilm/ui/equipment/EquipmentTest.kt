/*
 * Robolectric tests drive the equipment screens: publishing equipment or a venue through
 * PublishEquipmentActivity, finding it on EquipmentActivity's pager, and opening its detail
 * screen. Each test signs in (or stays a guest), launches a screen with a "param" string, acts on
 * its views and waits with waitUntil for asynchronous results before asserting. The part of
 * "param" after the bar picks the kind, 0 for equipment and 1 for venue, and an id before the bar
 * opens that item for editing. The list helper moves the pager and makes its page fragment exist
 * so the page's RecyclerView can be read. Each call to fill is one submission attempt.
 */
package com.milavel.wanzhongfilm.ui.equipment

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.dynamic.addPictures
import com.milavel.wanzhongfilm.ui.dynamic.row
import com.milavel.wanzhongfilm.ui.equipment.activity.EquipmentActivity
import com.milavel.wanzhongfilm.ui.equipment.activity.EquipmentDetailActivity
import com.milavel.wanzhongfilm.ui.equipment.activity.PublishEquipmentActivity
import com.milavel.wanzhongfilm.ui.equipment.activity.SpaceDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class EquipmentTest : AppTest() {

    /** The list on the pager's page [i]. */
    private fun list(activity: Activity, i: Int): RecyclerView {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // Setting currentItem first makes page i the shown one, so the fragment fetched below is
        // the visible page.
        pager.currentItem = i
        // instantiateItem makes the adapter create or return page i's fragment at once, but its
        // view exists only after the fragment manager runs, hence the wait before requireView.
        val page = (pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, i) as Fragment
        waitUntil { page.view != null }
        return page.requireView().findViewById(R.id.recyclerView)
    }

    /**
     * Sets the title, the price and a fixed description, then clicks publish; the form checks its
     * fields on that click, so an empty price or an unpicked area stops the submission.
     */
    private fun fill(form: Activity, title: String, price: String) {
        form.findViewById<EditText>(R.id.et_title).setText(title)
        form.findViewById<EditText>(R.id.et_price).setText(price)
        form.findViewById<EditText>(R.id.et_describe).setText("含三脚架与两块电池")
        form.findViewById<View>(R.id.bt_publish).performClick()
    }

    @Test
    fun equipmentPublishedWithAnAreaIsListedAndItsDetailShowsThePrice() {
        signIn()
        // An empty id before the bar opens a blank form, and 0 preselects the equipment kind, as
        // the next line checks.
        val form = launch<PublishEquipmentActivity>("|0").get()
        assertTrue(form.findViewById<RadioButton>(R.id.rb_equipment).isChecked)
        val area = form.findViewById<TextView>(R.id.tv_area)
        // The area view becomes enabled asynchronously, so the test waits before clicking it.
        waitUntil { area.isEnabled }
        area.performClick()
        // Two lists open one after the other; taking the first entry of each gives the joined
        // label checked below, while the list and detail show only the second part.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals("北京北京市", area.text.toString())
        // One picture is attached, so the detail's picture list should count exactly one item.
        addPictures(form, form.findViewById(R.id.pic_layout), 1)
        fill(form, "红龙摄影机出租", "800")
        // Publishing is asynchronous, and the form finishes itself only after a successful
        // submission.
        waitUntil { form.isFinishing }
        assertEquals("提交成功，请等待审核！", latestToast())

        val equipment = launch<EquipmentActivity>().get()
        val first = row(list(equipment, 0), 0)
        assertEquals("红龙摄影机出租", text(first, R.id.tv_title))
        assertEquals("区域 : 北京市", text(first, R.id.tv_location))
        first.performClick()
        // Robolectric records started intents without launching them, so the detail is built by
        // hand from the intent the click produced.
        val next = nextStarted(equipment)!!
        assertEquals(EquipmentDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(EquipmentDetailActivity::class.java, next).setup().get()
        // The detail loads its data asynchronously, so the title is awaited before price and area
        // are read.
        waitUntil { text(detail.window.decorView, R.id.tv_title) == "红龙摄影机出租" }
        assertEquals("价格 : 800元", text(detail.window.decorView, R.id.tv_price))
        assertEquals("区域 : 北京市", text(detail.window.decorView, R.id.tv_location))
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    /** Editing one's equipment without picking the area again keeps its area. */
    @Test
    fun anEditKeepsTheAreaNotPickedAgain() {
        signIn() // 1001 published 7101
        val form = launch<PublishEquipmentActivity>("7101|0").get()
        // The form fills itself from the saved item, so the test waits for the loaded title before
        // editing.
        waitUntil { form.findViewById<EditText>(R.id.et_title).text.toString() == "索尼 FX6 出租" }
        // The saved area shows without a new pick, which is what lets the edit pass the area check
        // in fill.
        assertEquals("北京市", text(form.window.decorView, R.id.tv_area))
        fill(form, "索尼 FX6 出租", "600")
        waitUntil { form.isFinishing }
        val detail = launch<EquipmentDetailActivity>("7101").get()
        waitUntil { text(detail.window.decorView, R.id.tv_price) == "价格 : 600元" }
        assertEquals("区域 : 北京市", text(detail.window.decorView, R.id.tv_location))
    }

    @Test
    fun aVenueIsFoundAndItsPublisherFollowed() {
        signIn()
        val equipment = launch<EquipmentActivity>().get()
        // Page 1 of the pager lists venues.
        val venue = row(list(equipment, 1), 0)
        assertEquals("300 平米摄影棚", text(venue, R.id.tv_title))
        venue.performClick()
        val next = nextStarted(equipment)!!
        assertEquals(SpaceDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(SpaceDetailActivity::class.java, next).setup().get()
        waitUntil { text(detail.window.decorView, R.id.tv_price) == "价格 : 3000元" }
        val follow = detail.findViewById<TextView>(R.id.bt_focus)
        assertEquals("+关注", follow.text.toString())
        follow.performClick()
        waitUntil { latestToast() == "关注成功！" }
        assertEquals("已关注", follow.text.toString())
        // After a successful follow the button reads as followed and is disabled.
        assertFalse(follow.isEnabled)
    }

    @Test
    fun guestsAreSentToLoginAndAFormWithoutPriceOrAreaIsRefused() {
        // No signIn yet, so publishing is tried as a guest.
        val equipment = launch<EquipmentActivity>().get()
        findByText(equipment.findViewById(R.id.topbar), "发布")!!.performClick()
        assertEquals("请先登录", latestToast())
        assertEquals(LoginMainActivity::class.java.name, nextStarted(equipment)!!.component!!.className)

        signIn()
        // Moving to the venue page makes the publish button pass "|1", which preselects the venue
        // kind.
        list(equipment, 1)
        findByText(equipment.findViewById(R.id.topbar), "发布")!!.performClick()
        val next = nextStarted(equipment)!!
        assertEquals("|1", next.getStringExtra("param"))
        val form = Robolectric.buildActivity(PublishEquipmentActivity::class.java, next).setup().get()
        assertTrue(form.findViewById<RadioButton>(R.id.rb_space).isChecked)
        // The empty price is refused first; the second attempt has a price but no area, so the
        // checks run price before area.
        fill(form, "绿幕影棚", "")
        assertEquals("请输入价格", latestToast())
        fill(form, "绿幕影棚", "2000")
        assertEquals("请选择区域", latestToast())
        // Neither attempt was submitted, so the form stays open.
        assertFalse(form.isFinishing)
    }
}
