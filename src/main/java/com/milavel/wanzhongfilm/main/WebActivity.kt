/*
 * Shows a web page under a top bar. The title and address arrive as a serialized Params under the
 * "param" key, and initWidget sets the title, adds a back button that finishes the activity, and
 * starts loading the page in the OWebView while a loading view is shown.
 */
package com.milavel.wanzhongfilm.main

import android.graphics.Color
import android.os.Bundle

import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.view.OWebView

import java.io.Serializable

class WebActivity : BaseActivity() {

    data class Params(var title: String, var url: String) : Serializable

    private var mParams: Params? = null

    /**
     * Returns false when the bundle is missing or holds no Params under "param"; the base class
     * check is consulted only when Params is present.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        mParams = bundle?.getSerializable("param") as? Params
        if (mParams == null) {
            return false
        }
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_web
    }

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setTitle(mParams?.title)
        topbar.addLeftBackImageButton().run {
            DrawableCompat.setTint(drawable, Color.parseColor("#555555"))
            setOnClickListener {
                finish()
            }
        }
        // The loading view stays visible until the innermost callback below hides it.
        findViewById<QMUIEmptyView>(R.id.emptyView).setLoadingShowing(true)
        mParams?.url?.let {
            findViewById<OWebView>(R.id.webview)
                .loadUrl(it)
        }
        findViewById<OWebView>(R.id.webview)
            .loadPayUrlAsync(mParams?.url) {
                findViewById<OWebView>(R.id.webview)
                    .loadPayUrlAsync(mParams?.url) {
                        findViewById<QMUIEmptyView>(R.id.emptyView).hide()
                    }

            }
    }
}
