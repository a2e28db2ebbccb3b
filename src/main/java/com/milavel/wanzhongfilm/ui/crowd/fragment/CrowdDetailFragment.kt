package com.milavel.wanzhongfilm.ui.crowd.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.milavel.base.basic.BaseFragment
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.view.OWebView

/**
 * Shows one crowd item either in the web view or as plain text, chosen by the type passed to
 * newInstance.
 */
class CrowdDetailFragment : BaseFragment() {
    private val mType: String get() = requireArguments().getString("type")!!
    private val mValue: String get() = requireArguments().getString("value")!!
    companion object {
        /**
         * Both values are kept in the arguments, set only here, so an instance made any other way
         * throws when initWidget reads them.
         */
        fun newInstance(type: String, value: String): Fragment = CrowdDetailFragment().apply {
            arguments = Bundle().apply {
                putString("type", type)
                putString("value", value)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_crowd_detail
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        // type "1" shows the value as a web page, anything else as plain text
        if (mType == "1") {
            // Exactly one of the web view and the text view is visible at a time.
            requireView().findViewById<OWebView>(R.id.webview).visibily()
            requireView().findViewById<TextView>(R.id.tv_info).gone()
            requireView().findViewById<OWebView>(R.id.webview).loadPayUrlAsync(mValue) {}

        } else {
            requireView().findViewById<OWebView>(R.id.webview).gone()
            requireView().findViewById<TextView>(R.id.tv_info).visibily()
            requireView().findViewById<TextView>(R.id.tv_info).text = mValue
        }
    }
}
