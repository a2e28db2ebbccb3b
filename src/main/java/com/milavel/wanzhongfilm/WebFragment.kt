/*
 * Fragment that shows a web view from its layout and loads one fixed page into it when data setup
 * runs.
 */
package com.milavel.wanzhongfilm

import com.qmuiteam.qmui.widget.webview.QMUIWebView
import com.milavel.base.basic.BaseFragment

class WebFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_webview
    }
    override fun initData() {
        super.initData()
        requireView().findViewById<QMUIWebView>(R.id.webview).apply {
            this.loadUrl("https://blog.example/article/details/93770148")
        }
    }
}
