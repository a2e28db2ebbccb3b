/*
 * Shows the 系统通知 screen: a top bar whose grey-tinted back button finishes the activity, and a
 * SystemMsgListFragment in the fragment container.
 */
package com.milavel.wanzhongfilm.ui.msg.activity

import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.msg.fragment.SystemMsgListFragment

class SystemMsgActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_common_list
    }

    override fun initWidget() {
        super.initWidget()

        // The top bar is looked up nullable, so a layout without it just skips the title and back
        // button.
        val topBarLayout = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBarLayout?.apply {
            setTitle("系统通知")
            //设置返回按钮和对应的响应事件
            val imageButton = addLeftBackImageButton()
            DrawableCompat.setTint(imageButton.drawable, Color.parseColor("#555555"))
            imageButton.setOnClickListener {
                finish()
            }
        }

        // The fragment is built without arguments, unlike the new-follower screen, which passes
        // one.
        addFragment(com.milavel.base.R.id.fragment_container,
            SystemMsgListFragment()
        )
    }
}
