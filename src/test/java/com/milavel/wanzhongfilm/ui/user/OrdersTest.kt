/*
 * Robolectric tests of the order flow: the order list's four pages, the detail screen, a WeChat
 * payment result, and completing, deleting and cancelling an order. Screens are started with
 * launch or by building an Activity for the Intent nextStarted returns, and state changes are
 * awaited with waitUntil on the shown text. Payment is completed in two steps: backend.notifyPaid
 * marks the order paid, then WXPayEntryActivity is built with a PayResp bundle. Both tests act on
 * the same unpaid order 8502.
 */
package com.milavel.wanzhongfilm.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.headquarters.wanzhongfilm.wxapi.WXPayEntryActivity
import com.milavel.stubs.backend.notifyPaid
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.user.activity.OrderDetailActivity
import com.milavel.wanzhongfilm.ui.user.activity.OrderListActivity
import com.milavel.wanzhongfilm.ui.user.bean.OrderBean
import com.milavel.wanzhongfilm.ui.video.activity.PayResultActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class OrdersTest : AppTest() {

    /** The seed's unpaid order of the seed user 13800000001. */
    private val orderNum = "202403020930001002"

    /**
     * Builds the activity for the Intent from started and runs setup, so a screen opened by a tap
     * becomes a live, resumed instance of type T.
     */
    private inline fun <reified T : Activity> next(from: Activity): T =
        Robolectric.buildActivity(T::class.java, nextStarted(from)!!).setup().get()

    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun shows(a: Activity, id: Int) = text(a.window.decorView, id)

    private fun tapRow(rv: RecyclerView, position: Int) {
        // The list is measured and laid out at 1080 by 1080 pixels first so the row at position
        // has a bound view holder to click.
        val spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        rv.measure(spec, spec)
        rv.layout(0, 0, 1080, 1080)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * The cast to BaseRecyclerAdapter<OrderBean> is unchecked because the type argument is erased;
     * it lets the test read count and items.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rows(f: Fragment) =
        f.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseRecyclerAdapter<OrderBean>

    /**
     * param takes forms such as "id|8502"; any text in tv_state counts as the order having loaded.
     */
    private fun detail(param: String) = launch<OrderDetailActivity>(param).get()
        .also { d -> waitUntil { shows(d, R.id.tv_state).isNotEmpty() } }

    @Test
    fun unpaidOrderFromTheListIsPaidAndCompleted() {
        signIn()
        val list = launch<OrderListActivity>().get()
        val pager = list.findViewById<ViewPager>(R.id.viewPager)
        val pages = pager.adapter as FragmentStatePagerAdapter
        assertEquals(listOf("全部", "待付款", "进行中", "已完成"), (0 until pages.count).map { pages.getPageTitle(it) })
        pager.currentItem = 1
        val unpaid = pages.getItem(1)
        waitUntil { unpaid.view != null && rows(unpaid).count > 0 }
        assertEquals(listOf("8502"), rows(unpaid).items.map { it.id })
        // made again by the system, each page keeps its state: the unpaid order is not under 进行中
        val againList = rebuilt(list)
        val again = againList.findViewById<ViewPager>(R.id.viewPager)
        // instantiateItem returns the fragments the rebuilt pager manages for pages 1 and 2
        // without switching tabs.
        val kept = again.adapter!!.instantiateItem(again, 1) as Fragment
        val going = again.adapter!!.instantiateItem(again, 2) as Fragment
        // requestsEnded makes the wait last until the rebuilt screen's requests are over, so an
        // empty 进行中 page is final and not still loading.
        waitUntil { kept.view != null && rows(kept).count > 0 && going.view != null && requestsEnded(againList) }
        assertEquals(listOf("8502"), rows(kept).items.map { it.id })
        assertEquals(0, rows(going).count)
        tapRow(kept.requireView().findViewById(R.id.recyclerView), 0)
        val order = next<OrderDetailActivity>(againList)
        waitUntil { shows(order, R.id.tv_state) == "待付款" }
        assertEquals("授权信息", shows(order, R.id.tv_demand_title))
        assertTrue(shows(order, R.id.tv_demand).contains("购买用途：商业广告"))

        // no WeChat app: nothing is paid
        assertEquals("立即付款", shows(order, R.id.bt_left))
        tap(order, R.id.bt_left)
        waitUntil { latestToast() == "请安装微信" }
        // A freshly loaded detail screen still shows the order unpaid, so the failed attempt
        // changed nothing on the server.
        assertEquals("待付款", detail("id|8502").let { shows(it, R.id.tv_state) })

        // the payment notify marks it paid, and WeChat answers success to the app
        assertTrue(backend.notifyPaid(orderNum))
        // errCode 0 is the WeChat SDK's ERR_OK; toBundle writes the response into the extras
        // WXPayEntryActivity is built with.
        val resp = Bundle().also { PayResp().apply { errCode = 0 }.toBundle(it) }
        Robolectric.buildActivity(WXPayEntryActivity::class.java, Intent().putExtras(resp)).setup()
        // Handling the response finishes the open order screen, and PayResultActivity is read from
        // the Intent that order started.
        assertTrue(order.isFinishing)
        val result = next<PayResultActivity>(order)
        assertEquals("支付成功", shows(result, R.id.tv_pay_state))
        tap(result, R.id.bt_handle)
        val paid = next<OrderDetailActivity>(result)
        assertEquals("tradeNo|$orderNum", paid.intent.getStringExtra("param"))
        waitUntil { shows(paid, R.id.tv_state) == "进行中" }
        assertEquals(2, (paid.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseRecyclerAdapter<*>).count)

        // On the paid order bt_left completes it after the 是 confirm; afterwards the same button
        // offers deletion.
        tap(paid, R.id.bt_left)
        clickInLatestDialog("是")
        waitUntil { shows(paid, R.id.tv_state) == "已完成" }
        assertEquals("删除订单", shows(paid, R.id.bt_left))
        tap(paid, R.id.bt_left)
        clickInLatestDialog("是")
        waitUntil { paid.isFinishing }
        assertEquals("删除成功", latestToast())
        // Loading the deleted order again closes the screen with a not-found toast.
        val gone = launch<OrderDetailActivity>("id|8502").get()
        waitUntil { gone.isFinishing }
        assertEquals("订单不存在", latestToast())
    }

    @Test
    fun cancellingClosesTheOrderAndAFailedPaymentOffersToPayAgain() {
        signIn()
        val order = detail("id|8502")
        assertEquals("取消订单", shows(order, R.id.bt_right))
        tap(order, R.id.bt_right)
        clickInLatestDialog("是")
        waitUntil { shows(order, R.id.tv_state) == "交易关闭" }
        // Cancelling hides bt_right and turns bt_left into delete.
        assertEquals(View.GONE, order.findViewById<View>(R.id.bt_right).visibility)
        assertEquals("删除订单", shows(order, R.id.bt_left))

        // Param with false as its second value opens the result screen in its failed state,
        // offering to pay again.
        val failed = launch<PayResultActivity>(com.milavel.wanzhongfilm.ui.video.activity.Param(orderNum, false)).get()
        assertEquals("支付失败", shows(failed, R.id.tv_pay_state))
        assertEquals("重新支付", shows(failed, R.id.bt_handle))
    }
}
