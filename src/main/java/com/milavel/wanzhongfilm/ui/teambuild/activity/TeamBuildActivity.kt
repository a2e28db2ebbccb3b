/*
 * Hosts the team-building list screen: it titles the QMUI top bar, adds a back button that closes
 * the activity, and places a TeamBuildListFragment into the shared list layout's container.
 */
package com.milavel.wanzhongfilm.ui.teambuild.activity

import android.graphics.Color

import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.teambuild.fragment.TeamBuildListFragment

class TeamBuildActivity : BaseActivity() {

    override fun getContentView() = R.layout.activity_common_list

    override fun initWidget() {
        super.initWidget()
        val bar = findViewById<QMUITopBarLayout>(com.milavel.wanzhongfilm.R.id.topbar)
        bar.setTitle("团建组讯")
        val btnLeft = bar.addLeftBackImageButton()
        // The back icon is tinted gray. The drawable is asserted non-null, so an icon without a
        // drawable would throw here.
        DrawableCompat.setTint(btnLeft.drawable!!, Color.parseColor("#555555"))
        btnLeft.setOnClickListener {
            finish()
        }
        addFragment(com.milavel.base.R.id.fragment_container, TeamBuildListFragment())
    }
}
