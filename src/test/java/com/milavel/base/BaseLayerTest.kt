/*
 * Checks under Robolectric, with BaseApplication as the application, that the ApiResponse execute
 * helpers each run exactly one of their two blocks. The first block runs only for code 200 with
 * non-null data, and the second runs for every other answer.
 */
package com.milavel.base

import com.milavel.base.basic.BaseApplication
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.DataInfo
import com.milavel.base.bean.ElivationInfo
import com.milavel.base.bean.execute
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Builds an ApiResponse where only code, message and data vary. The remaining constructor
 * arguments are fixed defaults, so each case differs in just these three.
 */
private fun <T> response(code: Int, data: T, msg: String = "") =
    ApiResponse(code, msg, data, null, 0, DataInfo(), "", ElivationInfo())

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BaseLayerTest {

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
        // One entry per call, in call order: the 200 list ran the first block, and the null-data
        // answer and the -2 answer each ran the second.
        assertEquals(listOf("ok", "error", "error"), calls)
    }
}
