/*
 * Hosts the crowdfunding list screen. It sets a fixed title and a grey back button that finishes
 * the activity, then adds a CrowdListFragment to the container in the common list layout.
 */
package com.milavel.wanzhongfilm.ui.crowd.activity

import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.crowd.fragment.CrowdListFragment

class CrowdMainActivity : BaseActivity() {

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("影视众筹")
        val leftBt: QMUIAlphaImageButton = findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton()
        DrawableCompat.setTint(leftBt.drawable, Color.parseColor("#555555"))
        leftBt.setOnClickListener {
            finish()
        }
        // The container id comes from com.milavel.base's R, not from this app's R.
        addFragment(com.milavel.base.R.id.fragment_container, CrowdListFragment())
    }

    override fun getContentView(): Int {
        return R.layout.activity_common_list
    }
}
