/*
 * Checks that each event row's progress icon follows its dates: past, running and future events
 * get the finish, going and pre icons. Tapping an event opens a detail screen that loads its
 * title, place and period.
 */
package com.milavel.wanzhongfilm.ui.action

import android.widget.ImageView
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.action.activity.ActionActivity
import com.milavel.wanzhongfilm.ui.action.activity.ActionDetailActivity
import com.milavel.wanzhongfilm.ui.action.bean.Action
import com.milavel.wanzhongfilm.ui.action.fragment.ActionListFragment
import com.milavel.wanzhongfilm.ui.actor.laidOut
import com.milavel.wanzhongfilm.ui.actor.page
import com.milavel.wanzhongfilm.ui.actor.rowsOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ActionTest : AppTest() {

    @Test
    fun eventsShowTheirStateFromTheDatesAndOpenTheirDetail() {
        val main = launch<ActionActivity>().get()
        val list = main.page<ActionListFragment>()
        val events = rowsOf<Action>(list).items
        // The list is laid out by hand so that its rows have view holders.
        // findViewHolderForAdapterPosition returns null for any row that was not laid out.
        val rv = laidOut(list.requireView().findViewById(R.id.recyclerView))
        val icons = events.indices.associate { i ->
            events[i].title to shadowOf(rv.findViewHolderForAdapterPosition(i)!!.itemView
                .findViewById<ImageView>(R.id.iv_progress).drawable).createdFromResId
        }
        assertEquals(R.mipmap.ic_action_finish, icons["春季短片放映会"])
        assertEquals(R.mipmap.ic_action_going, icons["年度剧本征集"])
        assertEquals(R.mipmap.ic_action_pre, icons["未来影展"])

        // The row is found by the event's id rather than by a fixed position, so the seed order
        // does not matter.
        rv.findViewHolderForAdapterPosition(events.indexOfFirst { it.id == "7203" })!!.itemView.performClick()
        // The detail is built from the started intent. Its fields come from a request, so the
        // title is waited for.
        val detail = Robolectric.buildActivity(ActionDetailActivity::class.java, nextStarted(main)).setup().get()
        waitUntil { text(detail.window.decorView, R.id.tv_title) == "未来影展" }
        assertEquals("地点 : 上海", text(detail.window.decorView, R.id.tv_location))
        assertEquals("2099-06-01 10:00:00至2099-06-07 22:00:00", text(detail.window.decorView, R.id.tv_date))
    }
}
