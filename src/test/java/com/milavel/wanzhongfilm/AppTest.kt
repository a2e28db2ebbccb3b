package com.milavel.wanzhongfilm

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.milavel.base.utils.StringUtils
import com.milavel.stubs.backend.Backend
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.App
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.bean.User
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.test.platform.app.InstrumentationRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/**
 * Base of the screen tests: the backend stand-in runs on this machine for each test and the app is pointed at it
 * through the system properties that HRetrofit and WXEntryActivity read.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /** One port for the whole run: HRetrofit keeps the base URL it was first built with. */
        val port: Int by lazy { ServerSocket(0).use { it.localPort } }
    }

    lateinit var backend: Backend

    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** The screens this test created and that are not destroyed yet. */
    private val screens = object : Application.ActivityLifecycleCallbacks {
        val open = mutableListOf<Activity>()
        override fun onActivityCreated(activity: Activity, state: Bundle?) { open.add(activity) }
        override fun onActivityDestroyed(activity: Activity) { open.remove(activity) }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
    }

    @Before
    fun startBackend() {
        app.registerActivityLifecycleCallbacks(screens)
        backend = Backend.start(port)
        System.setProperty("api.base.url", backend.baseUrl())
        System.setProperty("wx.api.base.url", backend.baseUrl())
    }

    @After
    fun stopBackend() {
        try {
            endScreens()
        } finally {
            backend.stop()
            // what this test left subscribed to the default bus stays there; the next test gets a bus of its own
            org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * Destroys the screens this test left open, which cancels the coroutines of their view models and their own, and
     * lets the main looper run until those have ended: no request of this test resumes in the next one.
     */
    private fun endScreens() {
        val jobs = screens.open.flatMap { scopesOf(it) }
        screens.open.reversed().forEach { InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) }
        waitUntil { jobs.all { it.children.none() } }
    }

    /** Whether the requests of [activity], of its fragments and of their view models have all answered. */
    fun requestsEnded(activity: Activity) = scopesOf(activity).all { it.children.none() }

    /** The jobs of [activity], of its fragments and of their view models. */
    private fun scopesOf(activity: Activity): List<Job> {
        val owners = mutableListOf<Any>(activity)
        fun add(fm: FragmentManager): Unit = fm.fragments.forEach { owners.add(it); add(it.childFragmentManager) }
        if (activity is FragmentActivity) add(activity.supportFragmentManager)
        @Suppress("UNCHECKED_CAST")
        fun models(store: ViewModelStore) = ViewModelStore::class.java.getDeclaredField("mMap")
            .apply { isAccessible = true }.get(store) as Map<String, ViewModel>
        return owners.flatMap { owner ->
            listOfNotNull((owner as? CoroutineScope)?.coroutineContext?.get(Job)) +
                ((owner as? ViewModelStoreOwner)?.let { models(it.viewModelStore).values } ?: emptyList())
                    .map { it.viewModelScope.coroutineContext[Job]!! }
        }
    }

    /** Lets the main looper run until [condition] holds; requests run on IO threads and resume on the main one. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(10)
        }
    }

    /** Signs in through the login endpoint, as PhoneLoginActivity does, and stores the user as the app does. */
    fun signIn(phone: String = "13800000001", password: String = "123456"): User {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("userName", phone)
            .addFormDataPart("password", StringUtils.hashKeyForDisk(password))
            .build()
        val response = runBlocking { HRetrofit.service.login(body) }
        check(response.isSuccess()) { response.msg }
        AccountHelper.login(response.data)
        return response.data
    }

    inline fun <reified T : Activity> launch(param: Any? = null): ActivityController<T> {
        val intent = Intent(RuntimeEnvironment.getApplication(), T::class.java)
        when (param) {
            is String -> intent.putExtra("param", param)
            is java.io.Serializable -> intent.putExtra("param", param)
        }
        return Robolectric.buildActivity(T::class.java, intent).setup()
    }

    /** [activity] as the system makes it again after a configuration change: state saved, activity and fragments rebuilt. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> rebuilt(activity: T): T {
        activity.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        return screens.open.last { it.javaClass == activity.javaClass } as T
    }

    /** The activity the screen under test started last. */
    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    /** The first view under [root] that shows [text]. */
    fun findByText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) {
            for (i in 0 until root.childCount) findByText(root.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    /** A finger on the middle of the word [text] under [root]: a press and a release, dispatched from [root] as touches are. */
    fun touch(root: View, text: String) {
        val word = findByText(root, text) as TextView
        var x = word.totalPaddingLeft + (word.width - word.totalPaddingLeft - word.totalPaddingRight) / 2f
        var y = word.height / 2f
        var v: View = word
        while (v !== root) {
            val parent = v.parent as View
            x += v.left - parent.scrollX
            y += v.top - parent.scrollY
            v = parent
        }
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(0L, 0L, action, x, y, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the button showing [text] in the dialog shown last. */
    fun clickInLatestDialog(text: String) {
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        findByText(dialog.window!!.decorView, text)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
