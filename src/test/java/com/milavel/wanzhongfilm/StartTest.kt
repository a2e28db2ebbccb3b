/*
 * Robolectric tests of the start screen against the local test backend that AppTest starts. The
 * manifest's launcher resolves to LaunchActivity. On a first run its terms dialog leads on to
 * MainActivity once 同意 is tapped, and a later start skips the dialog. The dialog's two linked
 * titles open WebActivity pages, and 暂不使用 finishes the screen with nothing started.
 */
package com.milavel.wanzhongfilm

import android.content.Intent
import android.text.Spanned
import android.widget.TextView
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.wanzhongfilm.main.LaunchActivity
import com.milavel.wanzhongfilm.main.MainActivity
import com.milavel.wanzhongfilm.main.WebActivity
import com.qmuiteam.qmui.span.QMUITouchableSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {

    /** The launcher from the manifest, as the host starts it. */
    private fun launcherIntent(): Intent {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the test if the manifest declares no launcher activity, or more than one,
        // for this package.
        val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        return intent.setClassName(app, info.name)
    }

    /** The text view of [root] whose text contains [part]. */
    private fun textContaining(root: android.view.View, part: String): TextView? {
        // Matches on contains, so a message that holds the title among other text counts. The
        // first match in depth-first order wins.
        if (root is TextView && root.text.contains(part)) return root
        if (root is android.view.ViewGroup) {
            for (i in 0 until root.childCount) textContaining(root.getChildAt(i), part)?.let { return it }
        }
        return null
    }

    @Test
    fun launcherIsLaunchActivityAndLeadsToTheMainScreen() {
        val intent = launcherIntent()
        assertEquals(LaunchActivity::class.java.name, intent.component!!.className)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()
        // first run: the terms dialog waits for 同意
        val terms = ShadowDialog.getLatestDialog()
        assertTrue(terms.isShowing)
        clickInLatestDialog("同意")
        waitUntil { launch.isFinishing }
        val next = nextStarted(launch)!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The first start records an install value above zero; -1 is only the default returned
        // when the key is absent.
        assertTrue(SharedPreferencesHelper.get(app, "first_install", -1) > 0)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // MainActivity's tab container must exist once setup and the work it posted to the main
        // looper have run.
        waitUntil { main.findViewById<android.view.View>(R.id.main_container) != null }

        // a second start: this version's terms were accepted, so no dialog
        val again = Robolectric.buildActivity(LaunchActivity::class.java, launcherIntent()).setup().get()
        // The latest dialog is still the first run's object, so this second LaunchActivity showed
        // none of its own.
        assertTrue(ShadowDialog.getLatestDialog() === terms)
        waitUntil { again.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted(again)!!.component!!.className)
    }

    @Test
    fun termsTitlesOpenTheirPagesAndRefusingClosesTheApp() {
        val controller = Robolectric.buildActivity(LaunchActivity::class.java, launcherIntent()).setup()
        val launch = controller.get()
        val terms = ShadowDialog.getLatestDialog()
        val message = textContaining(terms.window!!.decorView, "《服务协议》")!!
        val text = message.text as Spanned
        val pages = mutableListOf<String>()
        for (title in listOf("《服务协议》", "《隐私政策》")) {
            val at = text.indexOf(title)
            // at is the first character of the title, so the one-character range selects the
            // touchable span covering it. single() requires exactly one such span.
            val span = text.getSpans(at, at + 1, QMUITouchableSpan::class.java).single()
            span.onSpanClick(message)
            val page = nextStarted(launch)!!.getSerializableExtra("param") as WebActivity.Params
            // Keeps the title and only the query part of the URL, for example 服务协议 with id=2, so
            // the check does not depend on the backend's host or port.
            pages.add(page.title + " " + page.url.substringAfter("?"))
        }
        assertEquals(listOf("服务协议 id=2", "隐私政策 id=3"), pages)
        assertFalse(launch.isFinishing)
        // back from a page: the same dialog waits, no second one
        controller.pause().stop().restart().start().resume()
        assertTrue(ShadowDialog.getLatestDialog() === terms)

        clickInLatestDialog("暂不使用")
        assertTrue(launch.isFinishing)
        // Refusing finishes LaunchActivity and starts no activity at all, so MainActivity is never
        // reached.
        assertEquals(null, nextStarted(launch))
    }
}
