package com.milavel.wanzhongfilm

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start, not a test (surefire leaves it out unless asked for by name, see the README). It creates the launcher
 * activity named by the manifest, lets it run against the backend stand-in, follows the activities it starts, and
 * writes what each screen shows (the view tree and any dialog) to target/start-screen.txt. Where the terms dialog
 * waits, it taps 同意 as a person would (-Dstart.agree=false leaves it waiting).
 */
class LaunchStart : AppTest() {

    @Test
    fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        var intent: Intent? = launcher.setClassName(app, name)
        val out = StringBuilder()
        var steps = 0
        while (intent != null && steps++ < 5) {
            @Suppress("UNCHECKED_CAST")
            val clazz = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(clazz, intent).setup().get()
            val end = System.currentTimeMillis() + Integer.getInteger("start.seconds", 3) * 1000L
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            out.append("== ").append(clazz.name).append('\n')
            dump(activity.window.decorView, "", out)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                out.append("== dialog\n")
                dump(it.window!!.decorView, "", out)
                if (System.getProperty("start.agree", "true") == "true") findByText(it.window!!.decorView, "同意")?.let { agree ->
                    agree.performClick()
                    out.append("(tapped 同意)\n")
                    val wait = System.currentTimeMillis() + 2000
                    while (!activity.isFinishing && System.currentTimeMillis() < wait) {
                        shadowOf(Looper.getMainLooper()).idle()
                        Thread.sleep(20)
                    }
                }
            }
            intent = shadowOf(activity).nextStartedActivity
        }
        val file = File("target/start-screen.txt")
        file.writeText(out.toString())
        println(out)
        println("written to " + file.absolutePath)
    }

    private fun dump(view: View, indent: String, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        out.append(indent).append(view.javaClass.simpleName)
        if (view.id != View.NO_ID) out.append(" #").append(runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(""))
        if (view is TextView && view.text.isNotEmpty()) out.append(" \"").append(view.text).append('"')
        out.append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ", out)
    }
}
