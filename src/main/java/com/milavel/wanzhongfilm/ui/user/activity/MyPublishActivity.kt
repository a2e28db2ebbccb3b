/*
 * Lists what the current user has published across four tabs under a top bar whose back button
 * finishes the activity. initData fills the fragment list, then sets the pager adapter, then binds
 * the tab strip, and that order matters because the tabs are read from the adapter.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.graphics.Color
import android.util.Pair
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.dynamic.fragment.DynamicListFragment
import com.milavel.wanzhongfilm.ui.equipment.fragment.EquipmentListFragment
import com.milavel.wanzhongfilm.ui.equipment.fragment.SpaceListFragment
import com.milavel.wanzhongfilm.ui.teambuild.fragment.TeamBuildListFragment

class MyPublishActivity : BaseActivity() {

    private val fragments = ArrayList<Pair<String, Fragment>>()

    override fun initWidget() {
        super.initWidget()
        val layout = findViewById<QMUITopBarLayout>(R.id.topbar)
        layout.setBottomDividerAlpha(0)
        layout.setTitle("我的发布")
        val alphaImageButton = layout.addLeftBackImageButton()
        DrawableCompat.setTint(alphaImageButton.drawable, Color.parseColor("#555555"))
        alphaImageButton.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        super.initData()
        injectDataToViewPager()
    }

    private fun injectDataToViewPager() {
        fragments.clear()
        // Only this first tab is tied to the signed-in user's id; the other three get fixed
        // arguments from their own factories.
        fragments.add(Pair("动态", DynamicListFragment.newInstance(AccountHelper.getUserId())))
        fragments.add(Pair("组讯", TeamBuildListFragment.newInstance("1")))
        fragments.add(Pair("设备", EquipmentListFragment.newInstance(true)))
        fragments.add(Pair("场地", SpaceListFragment.newInstance(true)))
        // getCount follows the list size, so adding or removing a Pair above changes the number of
        // tabs with no other edit.
        findViewById<ViewPager>(R.id.viewPager).adapter = object :
            FragmentStatePagerAdapter(supportFragmentManager) {

            override fun getCount() = fragments.size
            override fun getItem(position: Int) = fragments[position].second

            override fun getPageTitle(position: Int) = fragments[position].first

        }
        // This must follow the adapter assignment, since each tab takes its label from
        // getPageTitle.
        findViewById<TabLayout>(R.id.tab_nav).setupWithViewPager(findViewById(R.id.viewPager))
    }

    /**
     * Shares its layout with the collect screen, so that layout must hold the topbar, viewPager
     * and tab_nav ids looked up here.
     */
    override fun getContentView() = R.layout.activity_common_viewpager

}
