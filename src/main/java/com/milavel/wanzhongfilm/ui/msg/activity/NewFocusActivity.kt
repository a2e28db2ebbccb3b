/*
 * Shows the 新关注 screen: a top bar whose grey-tinted back button finishes the activity, and a
 * MyFocusListFragment, created with "1", placed in the fragment container.
 */
package com.milavel.wanzhongfilm.ui.msg.activity

import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.user.fragment.MyFocusListFragment

class NewFocusActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_common_list_margin
    }

    override fun initWidget() {
        super.initWidget()

        // The safe call skips the title and back button when the layout has no top bar, rather
        // than crashing.
        val topBarLayout = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBarLayout?.apply {
            setTitle("新关注")
            //设置返回按钮和对应的响应事件
            val imageButton = addLeftBackImageButton()
            DrawableCompat.setTint(imageButton.drawable, Color.parseColor("#555555"))
            imageButton.setOnClickListener {
                finish()
            }
        }

        // The container id comes from the base module's resources, so the layout must contain a
        // view with that id.
        addFragment(com.milavel.base.R.id.fragment_container,
            MyFocusListFragment.newInstance("1")
        )
    }
}
