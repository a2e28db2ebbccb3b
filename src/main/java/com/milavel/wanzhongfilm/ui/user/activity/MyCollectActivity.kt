/*
 * Shows the user's saved items as three swipeable, titled tabs under a top bar whose tinted back
 * button closes the screen. initWidget sets up the top bar. initData fills the fragments list,
 * attaches an adapter that reads only from that list, and then binds the tab strip to the pager.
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
import com.milavel.wanzhongfilm.ui.user.fragment.MyCollectLiteratureListFragment
import com.milavel.wanzhongfilm.ui.user.fragment.MyCollectMusicListFragment
import com.milavel.wanzhongfilm.ui.user.fragment.MyCollectVideoListFragment

class MyCollectActivity : BaseActivity() {

    /**
     * Each entry pairs a tab title (first) with its page fragment (second), and list order is tab
     * order.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()

    override fun initWidget() {
        super.initWidget()
        val layout = findViewById<QMUITopBarLayout>(R.id.topbar)
        layout.setBottomDividerAlpha(0)
        layout.setTitle("我的收藏")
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
        // Cleared first so that a repeated call rebuilds three tabs instead of appending up to
        // six.
        fragments.clear()
        fragments.add(Pair("视频", MyCollectVideoListFragment()))
        fragments.add(Pair("音乐", MyCollectMusicListFragment()))
        fragments.add(Pair("文学", MyCollectLiteratureListFragment()))
        // The adapter returns the prebuilt fragment instances held in the list rather than
        // creating a new one for each request.
        findViewById<ViewPager>(R.id.viewPager).adapter = object :
            FragmentStatePagerAdapter(supportFragmentManager) {

            override fun getCount() = fragments.size
            override fun getItem(position: Int) = fragments[position].second

            override fun getPageTitle(position: Int) = fragments[position].first

        }
        // Runs after the adapter is set, because the tab strip builds its tabs from the adapter's
        // page titles.
        findViewById<TabLayout>(R.id.tab_nav).setupWithViewPager(findViewById(R.id.viewPager))
    }

    override fun getContentView() = R.layout.activity_common_viewpager

}
