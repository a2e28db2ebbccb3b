/*
 * Shows a static about screen: a top bar with a gray-tinted back button that closes the activity,
 * and a version line built from TDevice.getVersionName.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.graphics.Color
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.base.utils.TDevice
import com.milavel.wanzhongfilm.R

/**
* 关于我们
*/
class AboutUsActivity : BaseActivity(){
    override fun getContentView(): Int {
        return R.layout.activity_about_us
    }

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setTitle("关于我们")
        val back = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(back.drawable, Color.parseColor("#555555"))
        back.setOnClickListener { finish() }

        // The name is prefixed with 版本v, so a version name of 1.2.0 reads 版本v1.2.0.
        findViewById<TextView>(R.id.tv_version).text="版本v${TDevice.getVersionName(this)}"
    }
}
