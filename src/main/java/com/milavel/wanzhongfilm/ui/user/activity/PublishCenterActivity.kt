/*
 * Shows the user's published works in four tabs (video, small video, music and literature) on the
 * shared pager layout. initData builds the title and page pairs and wraps them in a
 * FragmentStatePagerAdapter. It then links the TabLayout so that each tab takes its label from
 * getPageTitle.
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
import com.milavel.wanzhongfilm.ui.user.fragment.CenterMusicListFragment
import com.milavel.wanzhongfilm.ui.user.fragment.CenterSmallVideoListFragment
import com.milavel.wanzhongfilm.ui.user.fragment.CenterVideoListFragment
import com.milavel.wanzhongfilm.ui.user.fragment.CentertLiteratureListFragment

class PublishCenterActivity : BaseActivity() {

    /**
     * Tab order, count and labels all come from this list. The adapter returns the stored fragment
     * instances rather than building new ones.
     */
    private val fragments = arrayListOf<Pair<String, Fragment>>()

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setBottomDividerAlpha(0)
        topbar.setTitle("创作中心")
        topbar.addLeftBackImageButton().apply {
            DrawableCompat.setTint(this.drawable, Color.parseColor("#555555"));
            setOnClickListener {
                finish()
            }
        }
    }

    override fun initData() {
        super.initData()
        injectDataToViewPager()
    }

    override fun getContentView(): Int {
        return R.layout.activity_common_viewpager
    }


    private fun injectDataToViewPager() {
        // Cleared so that a second call does not append four more tabs.
        fragments.clear()

        fragments.add(Pair("视频", CenterVideoListFragment.newInstance("1")))
        // Unlike the other three pages, this one is built with its no-argument constructor and
        // gets no type argument.
        fragments.add(Pair("小视频", CenterSmallVideoListFragment()))
        fragments.add(Pair("音乐", CenterMusicListFragment.newInstance("2")))
        fragments.add(Pair("文学", CentertLiteratureListFragment.newInstance("3")))

        val mViewpager = findViewById<ViewPager>(R.id.viewPager)
        mViewpager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position].second
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return fragments[position].first
            }
        }
        // setupWithViewPager creates one tab per adapter page, so the adapter must already be set,
        // as it is above.
        findViewById<TabLayout>(R.id.tab_nav).apply {
            setupWithViewPager(mViewpager)
        }

    }
}
