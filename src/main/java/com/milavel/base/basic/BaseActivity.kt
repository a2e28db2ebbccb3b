/*
 * Base screen that runs a fixed start-up sequence in onCreate: initBundle reads the extras and may
 * close the screen, then the status bar style, the layout from getContentView, EventBus
 * registration when needed, initWidget and initData. The activity is also a main-thread coroutine
 * scope, and onDestroy unregisters it from EventBus and cancels its coroutines.
 */
package com.milavel.base.basic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

/**
 * 基础Activity: initBundle(intent.extras) 返回 false 时关闭页面, 否则设置布局并依次调用 initWidget、initData。
 * 声明了 @Subscribe 方法的页面自动注册 EventBus。
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    companion object {
        val TAG: String = BaseActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning before setContentView means a closed screen never gets a layout or an EventBus
        // registration.
        if (!initBundle(intent.extras)) {
            finish()
            return
        }
        if (setLightMode()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
        }
        setContentView(getContentView())
        // EventBus throws when it registers an object with no @Subscribe methods, or one that is
        // already registered, so both are checked first.
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initWidget()
        initData()
    }

    protected abstract fun getContentView(): Int

    /** 读取页面参数, 返回 false 时页面关闭 */
    protected open fun initBundle(bundle: Bundle?): Boolean = true

    protected open fun initWidget() {}

    protected open fun initData() {}

    /** 状态栏是否使用深色文字 */
    open fun setLightMode(): Boolean = true

    /** 在容器中显示 Fragment, 替换原有的 */
    fun addFragment(containerId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    /** 打开页面, 参数放入 Intent */
    inline fun <reified T : Activity> startActivity(vararg params: Pair<String, Any?>) {
        val intent = Intent(this, T::class.java)
        // Int, Long and Boolean are checked before Serializable so boxed values are stored as
        // primitive extras. Nulls, and values of none of these types, are skipped without notice.
        params.forEach { (key, value) ->
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
            }
        }
        startActivity(intent)
    }

    private fun hasSubscriber(): Boolean {
        var clazz: Class<*>? = javaClass
        // Walks from the concrete class up to BaseActivity but not into it, so subscriber methods
        // in intermediate subclasses count too.
        while (clazz != null && clazz != BaseActivity::class.java) {
            if (clazz.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) return true
            clazz = clazz.superclass
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        cancel()
    }
}
