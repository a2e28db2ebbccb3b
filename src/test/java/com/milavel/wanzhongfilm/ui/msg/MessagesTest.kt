/*
 * A Robolectric test walks the main screen's message tab through likes, comments, new followers
 * and system notices, then checks that the tab title no longer counts anything once everything has
 * been opened. follow checks which screen a tap started and builds it from that intent.
 */
package com.milavel.wanzhongfilm.ui.msg

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.main.MainActivity
import com.milavel.wanzhongfilm.ui.msg.activity.NewFocusActivity
import com.milavel.wanzhongfilm.ui.msg.activity.SystemMsgActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class MessagesTest : AppTest() {

    /**
     * True when any view under the window's decor shows the text.
     */
    private fun shows(activity: Activity, text: String) = findByText(activity.window.decorView, text) != null

    /** Opens the screen [from] started last, as it started it. */
    private fun <T : Activity> follow(from: Activity, screen: Class<T>): T {
        val intent = nextStarted(from)!!
        assertEquals(screen.name, intent.component!!.className)
        // Building from the recorded intent passes the extras the tap put on it.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun messageTabListsLikesCommentsNewFollowersAndSystemNotices() {
        signIn()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        main.findViewById<View>(R.id.nav_item_message).performClick()
        // likes first: 苏小雨 liked the user's video 城市微光
        waitUntil { shows(main, "赞了你的视频") && shows(main, "苏小雨") && shows(main, "城市微光") }

        // The comment list replaces the likes on the same tab, so the main screen is searched
        // again.
        main.findViewById<View>(R.id.tv_msg_comment).performClick()
        waitUntil { shows(main, "结尾那场戏太好了。") }

        main.findViewById<View>(R.id.tv_msg_new_focus).performClick()
        val fans = follow(main, NewFocusActivity::class.java)
        waitUntil { shows(fans, "苏小雨") && shows(fans, "周作曲") }

        main.findViewById<View>(R.id.tv_msg_system).performClick()
        val system = follow(main, SystemMsgActivity::class.java)
        waitUntil { shows(system, "欢迎加入") && shows(system, "完善资料，让更多人认识你。") }

        // all read, the new follows too: back on the tab, its title counts none
        val title = main.findViewById<TextView>(R.id.tv_msg_title)
        // Blanking the title lets the wait below notice when the resume rewrites it.
        title.text = ""
        // Pausing and resuming triggers the tab's refresh, as a return from the opened screens
        // would.
        screen.pause().resume()
        waitUntil { title.text.isNotEmpty() }
        assertEquals(main.getString(R.string.main_tab_name_msg), title.text.toString())
    }
}
