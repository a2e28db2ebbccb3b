/*
 * Shows one news article: the "param" extra gives an id, NewsDetailViewModel fetches its detail,
 * and each detail the view model publishes is stored and loaded into the web view as its content
 * path plus id. The page can ask for another article by calling the "contact" JavaScript object
 * with flag "wznd", which reuses the same fetch-and-observe path. mDetail is written only by the
 * observer and feeds both the page load and the share dialog, so sharing does nothing until the
 * first detail arrives.
 */
package com.milavel.wanzhongfilm.ui.news.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.share.ShareDialog
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.config.inter.OnWebViewJump
import com.milavel.wanzhongfilm.ui.news.bean.NewsDetail
import com.milavel.wanzhongfilm.ui.news.viewmodel.NewsDetailViewModel
import com.milavel.wanzhongfilm.view.OWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsDetailActivity : BaseVMActivity<NewsDetailViewModel>() {

    /**
     * Set in initBundle before initData reads it; when the extra is null or empty, initBundle
     * shows a toast and returns false, and mId stays unset.
     */
    private lateinit var mId: String

    private var mDetail: NewsDetail? = null
    private var mShareDialog: ShareDialog? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        val id = bundle?.getString("param")
        if (id.isNullOrEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }
        mId = id
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()

        findViewById<QMUITopBarLayout>(R.id.topbar)?.let {
            it.setTitle("资讯详情")
            val backDraw = it.addLeftBackImageButton()
            DrawableCompat.setTint(backDraw.drawable, Color.parseColor("#555555"))
            backDraw.setOnClickListener { finish() }
            val shareDraw =
                it.addRightTextButton("分享", QMUIViewHelper.generateViewId())
            shareDraw.setOnClickListener { share() }
        }

        // Methods are exposed to page scripts through @JavascriptInterface only from API 17, so
        // the bridge is added only there; below it the page cannot request other articles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            findViewById<OWebView>(R.id.webview).addJavascriptInterface(object : OnWebViewJump {
                @JavascriptInterface
                override fun call(flag: String, param: String) {
                    if ("wznd" == flag) {
                        // Bridge calls arrive on a WebView background thread, so the progress
                        // dialog and the fetch are moved to the main thread.
                        launch {
                            withContext(Dispatchers.Main) {
                                showProgressDialog()
                                mViewModel.getDetail(param)
                            }
                        }
                    }
                }
            }, "contact")
        }

    }

    private fun refresh() {
        // show(true) puts the empty view in its loading state over the page; the load callback
        // hides it again.
        findViewById<QMUIEmptyView>(R.id.error_layout).show(true)
        // This is reached only after the observer sets mDetail. The two strings are joined with no
        // separator: content "base" and id "42" give "base42".
        val path = mDetail!!.newsContent + mDetail!!.id
        findViewById<OWebView>(R.id.webview).loadPayUrlAsync(path) {
            findViewById<QMUIEmptyView>(R.id.error_layout).hide()
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.detailData.observe(this, {
            dismissProgressDialog()
            mDetail = it
            refresh()
        })
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    private fun share() {
        mDetail?.let {
            // The dialog is built once from the detail present at the first tap and reused, so
            // details loaded later through the bridge do not change what is shared.
            if (mShareDialog == null) {
                val title: String = it.title
                val brief: String = it.brief
                mShareDialog = ShareDialog(this@NewsDetailActivity, "123", null, false)
                    .title(title).content(brief).imageUrl(StringUtils.getPhoto(it.picUrl))
                    .url(it.forwardUrl + it.id)
                    .with()
            }
            mShareDialog!!.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // When the activity returns to the foreground, any share dialog and its progress indicator
        // are closed.
        mShareDialog?.let {
            it.hideProgressDialog()
            it.dismiss()
        }
    }

    override fun providerVMClass(): Class<NewsDetailViewModel>? {
        return NewsDetailViewModel::class.java
    }

    override fun getContentView() = R.layout.activity_news_detail
}
