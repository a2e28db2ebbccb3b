package com.milavel.wanzhongfilm

import android.content.Intent
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.wanzhongfilm.main.LaunchActivity
import com.milavel.wanzhongfilm.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {

    /** The launcher from the manifest, as the host starts it. */
    private fun launcherIntent(): Intent {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        return intent.setClassName(app, info.name)
    }

    @Test
    fun launcherIsLaunchActivityAndLeadsToTheMainScreen() {
        val intent = launcherIntent()
        assertEquals(LaunchActivity::class.java.name, intent.component!!.className)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()
        // first run: the terms dialog waits for 同意
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
        clickInLatestDialog("同意")
        waitUntil { launch.isFinishing }
        val next = nextStarted(launch)!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(SharedPreferencesHelper.get(app, "first_install", -1) > 0)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitUntil { main.findViewById<android.view.View>(R.id.main_container) != null }
    }

    @Test
    fun refusingTheTermsClosesTheApp() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, launcherIntent()).setup().get()
        clickInLatestDialog("暂不使用")
        assertTrue(launch.isFinishing)
        assertEquals(null, nextStarted(launch))
    }
}
