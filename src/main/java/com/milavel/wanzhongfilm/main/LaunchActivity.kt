/*
 * Shows a splash screen that, on every resume, compares the version code saved under
 * "first_install" with the installed one. When the saved code is lower, it shows a non-cancelable
 * agreement dialog whose message has tappable titles that open WebActivity. Agreeing saves the
 * installed code and starts the background step, and declining finishes the activity. When the
 * codes match, the background step runs at once: App.crashInit, a 500 ms wait, then MainActivity
 * replaces this screen. Raising the version code therefore brings the dialog back once per
 * upgrade.
 */
package com.milavel.wanzhongfilm.main

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.milavel.base.basic.BaseActivity
import com.milavel.base.basic.BaseApplication
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.AppOperator
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.base.utils.TDevice
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.App

class LaunchActivity: BaseActivity() {

    /**
     * Stops the dialog from being built a second time when onResume runs while it is still open,
     * for example after coming back from a WebActivity opened by a link; it is cleared once the
     * saved code matches.
     */
    private var mFirst = false

    private val mHighLighColor = Color.parseColor("#4DD4C5")

    override fun getContentView()= R.layout.app_start

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()
        // A missing key reads as -1, so with nothing saved the dialog appears whenever the
        // installed code is 0 or more; saved 5 with installed 6 also takes this branch.
        if (SharedPreferencesHelper.get(BaseApplication.mInstance, "first_install", -1) <
            TDevice.getVersionCode(BaseApplication.mInstance)) {
            if (!mFirst) popDialog()
            mFirst = true
        } else {
            mFirst = false
            // After agreement the saved code equals the installed one, so later resumes of the
            // same build come here and skip the dialog.
            AppOperator.runOnThread { doMerge() }
        }

    }

    private fun popDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("服务协议和隐私政策")
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setMessage(
                generateSp("请您务必审慎阅读。充分理解'服务协议'和'隐私政策'各项条款。您可阅读《服务协议》和《隐私政策》了解详细信息，如无疑问请点击'同意'开始接受我们的服务。")
            )
            .addAction("暂不使用") { _, _ -> finish() }
            .addAction(
                0, "同意", 2
            ) { dialog, _ ->
                setNew()
                dialog.dismiss()
            }
            .create(currentDialogStyle).show()
    }

    /**
     * Saves acceptance for this exact version code before moving on, which is what the check in
     * onResume compares against.
     */
    private fun setNew() {
        val current = TDevice.getVersionCode(BaseApplication.mInstance)
        SharedPreferencesHelper.set(
            BaseApplication.mInstance,
            "first_install",
            current)
        AppOperator.runOnThread { doMerge() }
    }

    /**
     * Links every occurrence of each bracketed title in des with a touchable span in the highlight
     * color; each search restarts at the previous match's end, and the loop stops when indexOf
     * returns -1.
     */
    private fun generateSp(des: String): SpannableString {
        var string = SpannableString(des)
        var fwStart = 0
        var lkStart = 0
        var fwEnd = 0
        var lkEnd = 0
        // Worked example: with fwEnd 0 and the first match at index 30, fwEnd becomes 36, because
        // the title with both brackets is 6 characters, and the next search starts at 36.
        while (des.indexOf("《服务协议》", fwEnd, false).also { fwStart = it } > -1) {
            fwEnd = fwStart + "《服务协议》".length
            string.setSpan(object : QMUITouchableSpan(
                mHighLighColor,
                mHighLighColor,
                Color.parseColor("#00000000"),
                Color.parseColor("#00000000")
            ) {
                override fun onSpanClick(widget: View) {
                    val intent = Intent(this@LaunchActivity, WebActivity::class.java)
                    intent.putExtra("param", WebActivity.Params("服务协议",
                        "http://www.appsite.example:8080/about/detailhelpPagePhone.do?id=2"))
                    startActivity(intent)
                }
            }, fwStart, fwEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        while (des.indexOf("《隐私政策》", lkEnd, false).also { lkStart = it } > -1) {
            lkEnd = lkStart + "《隐私政策》".length
            string.setSpan(object : QMUITouchableSpan(
                mHighLighColor,
                mHighLighColor,
                Color.parseColor("#00000000"),
                Color.parseColor("#00000000")
            ) {
                override fun onSpanClick(widget: View) {
                    val intent = Intent(this@LaunchActivity, WebActivity::class.java)
                    intent.putExtra("param", WebActivity.Params("隐私政策",
                        "http://www.appsite.example:8080/about/detailhelpPagePhone.do?id=3"))
                    startActivity(intent)
                }
            }, lkStart, lkEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return string
    }

    /**
     * Runs on a worker thread via AppOperator.runOnThread; an interrupted sleep is only logged and
     * redirectTo still runs.
     */
    private fun doMerge() {
        try {
            App.crashInit()
            Thread.sleep(500);
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        redirectTo()
    }

    private fun redirectTo() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing drops the splash from the back stack, so Back in MainActivity does not return
        // here.
        finish()
    }

}
