/*
 * Shows a fans list and a following list as two tabs and opens on the tab index passed in the
 * launch bundle. initBundle stores that index, and initWidget titles the top bar with the
 * signed-in user's name. initData builds the pages and then selects the stored tab once the pager
 * has pages to select.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.graphics.Color
import android.os.Bundle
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
import com.milavel.wanzhongfilm.ui.user.fragment.MyFocusListFragment

class MyFansFocusActivity : BaseActivity() {

    private var mIndex = 0
    private val fragments = ArrayList<Pair<String, Fragment>>()

    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle and a missing "param" key both give 0, the first tab; passing 1 opens the
        // second tab.
        mIndex = bundle?.getInt("param") ?: 0
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val layout = findViewById<QMUITopBarLayout>(R.id.topbar)
        layout.setBottomDividerAlpha(0)
        // The title comes from the signed-in account rather than a fixed string.
        layout.setTitle(AccountHelper.getUser().uName)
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
        // Both tabs use one fragment class, and the string argument alone tells the two lists
        // apart.
        fragments.add(Pair("粉丝", MyFocusListFragment.newInstance("1")))
        fragments.add(Pair("关注", MyFocusListFragment.newInstance("2")))
        findViewById<ViewPager>(R.id.viewPager).adapter = object :
            FragmentStatePagerAdapter(supportFragmentManager) {

            override fun getCount() = fragments.size
            override fun getItem(position: Int) = fragments[position].second

            override fun getPageTitle(position: Int) = fragments[position].first

        }
        findViewById<TabLayout>(R.id.tab_nav).setupWithViewPager(findViewById(R.id.viewPager))
        // This is set last because the pager has no pages to select until the adapter is attached.
        findViewById<ViewPager>(R.id.viewPager).currentItem = mIndex
    }

    override fun getContentView() = R.layout.activity_common_viewpager_margin

}
