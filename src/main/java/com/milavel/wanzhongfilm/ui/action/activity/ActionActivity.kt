/*
 * Hosts the activity list screen. It uses the shared list layout, titles the top bar, and adds a
 * dark grey back button that finishes the activity. The list itself is an ActionListFragment
 * placed in the container.
 */
package com.milavel.wanzhongfilm.ui.action.activity

import android.graphics.Color

import androidx.core.graphics.drawable.DrawableCompat

import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.action.fragment.ActionListFragment
import kotlinx.android.synthetic.main.activity_common_list.*

/**
 * @ClassName ActionActivity
 * @Description 活动
 **/
class ActionActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_common_list
    }

    override fun initWidget() {
        super.initWidget()
        topbar.setTitle("活动")
        val leftBtn=topbar.addLeftBackImageButton()
        val drawable = leftBtn.drawable
        DrawableCompat.setTint(drawable, Color.parseColor("#555555"))
        leftBtn.setOnClickListener {
            finish()
        }
        // The container id comes from the base module's R, not this app's R.
        addFragment(com.milavel.base.R.id.fragment_container,ActionListFragment())
    }
}
