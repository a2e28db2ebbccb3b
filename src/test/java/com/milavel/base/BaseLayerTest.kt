package com.milavel.base

import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.base.basic.BaseApplication
import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.DataInfo
import com.milavel.base.bean.ElivationInfo
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.base.utils.StringUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

private fun <T> response(code: Int, data: T, msg: String = "") =
    ApiResponse(code, msg, data, null, 0, DataInfo(), "", ElivationInfo())

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BaseLayerTest {

    /** 每次请求返回 pages 中的下一页 */
    class PagedViewModel(private val pages: List<List<Int>>) : BaseListViewModel<Int>() {
        val requested = ArrayList<Int>()

        override fun request(isMore: Boolean) {
            onLaunch(0) {
                requested.add(mPage)
                val response = response(200, pages[mPage - 1])
                response.execute({
                    if (isMore) moreData.value = response.data else refreshData.value = response.data
                    if (response.data.size < 20) noMoreData.value = ErrorBean(0, 0)
                    mPage += 1
                    completeData.value = ErrorBean(0, 0)
                }, {
                    onFailure(response.msg, response.code, 0)
                })
            }
        }
    }

    class RefusingActivity : BaseActivity() {
        var widgetsBuilt = false
        override fun getContentView() = com.milavel.base.R.layout.fragment_base_recycler
        override fun initBundle(bundle: Bundle?) = bundle?.getString("param") != null
        override fun initWidget() {
            widgetsBuilt = true
        }
    }

    @Test
    fun listViewModelPagesAndStopsOnAShortPage() {
        val vm = PagedViewModel(listOf((1..20).toList(), listOf(21, 22)))
        vm.onRefreshing()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(20, vm.refreshData.value!!.size)
        assertNull(vm.noMoreData.value)
        vm.onLoadMore()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(21, 22), vm.moreData.value)
        assertTrue(vm.noMoreData.value != null)
        assertEquals(listOf(1, 2), vm.requested)
        // a refresh starts again at the first page
        vm.onRefreshing()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 2, 1), vm.requested)
    }

    @Test
    fun listViewModelFailureReachesTheScreenAndEndsTheRefresh() {
        val vm = object : BaseListViewModel<Int>() {
            override fun request(isMore: Boolean) {
                onLaunch(3) { throw java.io.IOException("timeout") }
            }
        }
        vm.onRefreshing()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ErrorBean(-1, 3), vm.mException.value)
        assertTrue(vm.completeData.value != null)
        assertEquals(1, vm.mPage)
    }

    @Test
    fun executeRunsOnlyTheMatchingBlock() = runBlocking {
        val calls = ArrayList<String>()
        val ok = response(200, listOf(1))
        execute(ok, { calls.add("ok") }, { calls.add("error") })
        // 200 without data is a failure, and so is any other code
        val empty = response<List<Int>?>(200, null)
        empty.execute({ calls.add("ok") }, { calls.add("error") })
        val refused = response(-2, listOf(1), "请登录")
        refused.execute({ calls.add("ok") }, { calls.add("error") })
        assertEquals(listOf("ok", "error", "error"), calls)
    }

    data class Account(val id: String, val token: String)

    @Test
    fun sharedPreferencesStoreValuesAndObjects() {
        val context = BaseApplication.mInstance
        assertEquals(-1, SharedPreferencesHelper.get(context, "first_install", -1))
        SharedPreferencesHelper[context, "first_install"] = 3
        SharedPreferencesHelper[context, "name"] = "a"
        assertEquals(3, SharedPreferencesHelper[context, "first_install", -1])
        assertEquals("a", SharedPreferencesHelper[context, "name", ""])

        assertNull(SharedPreferencesHelper.load(context, Account::class.java))
        assertTrue(SharedPreferencesHelper.save(context, Account("7", "t")))
        assertEquals(Account("7", "t"), SharedPreferencesHelper.loadFormSource(context, Account::class.java))
        SharedPreferencesHelper.remove(context, Account::class.java)
        assertNull(SharedPreferencesHelper.load(context, Account::class.java))
    }

    @Test
    fun activityClosesWhenItsBundleIsRefused() {
        val refused = Robolectric.buildActivity(RefusingActivity::class.java).setup().get()
        assertTrue(refused.isFinishing)
        assertFalse(refused.widgetsBuilt)

        val intent = android.content.Intent(BaseApplication.mInstance, RefusingActivity::class.java).putExtra("param", "1")
        val accepted = Robolectric.buildActivity(RefusingActivity::class.java, intent).setup().get()
        assertFalse(accepted.isFinishing)
        assertTrue(accepted.widgetsBuilt)
        assertTrue(accepted.findViewById<FrameLayout>(com.milavel.base.R.id.refreshLayout) != null)
    }

    @Test
    fun photoUrlsAndPhoneNumbers() {
        assertEquals("", StringUtils.getPhoto(null))
        assertEquals("https://a/b.png", StringUtils.getPhoto("https://a/b.png"))
        assertEquals(com.milavel.base.bean.UIL_PIC + "a/b.png", StringUtils.getPhoto("/a/b.png"))
        assertTrue(StringUtils.isValidPhone("13812345678"))
        assertFalse(StringUtils.isValidPhone("12812345678"))
        assertFalse(StringUtils.isValidPhone("1381234567"))
        assertEquals("138****5678", StringUtils.formatPhone("13812345678"))
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtils.hashKeyForDisk("123456"))
    }
}
