/*
 * Shows the common list layout with a fixed top bar title and a grey back button that finishes the
 * activity. LiteratureSaleListFragment fills the fragment container.
 */
package com.milavel.wanzhongfilm.ui.original.activity

import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.literature.fragment.LiteratureSaleListFragment

class LiteratureSaleActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_common_list
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).apply {
            setTitle("剧本出售")
            val leftButton = addLeftBackImageButton()
            DrawableCompat.setTint(
                leftButton.drawable,
                Color.parseColor("#555555")
            )
            leftButton.setOnClickListener { finish() }
            // The container id comes from the base module's R, not from this app's R.
            addFragment(com.milavel.base.R.id.fragment_container, LiteratureSaleListFragment())
        }
    }

}
