/*
 * Shows the user's orders as four swipeable tabs, each an OrderListFragment built with a different
 * filter argument. initData fills the fragments list with title and page pairs, then gives it to a
 * pager adapter. The TabLayout takes its labels from that adapter, so the list must be filled
 * before the tabs are linked.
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
import com.milavel.wanzhongfilm.ui.user.fragment.OrderListFragment

class OrderListActivity : BaseActivity() {

    /**
     * Title and page pairs in tab order. The adapter reads both its count and each page from this
     * list, so position n here is tab n.
     */
    private val fragments = arrayListOf<Pair<String, Fragment>>()

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setBottomDividerAlpha(0)
        topbar.setTitle("我的订单")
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
        // Clearing first keeps a repeated call from doubling the tabs.
        fragments.clear()
        // The tab labelled 全部 passes an empty string, while the other three tabs pass "0", "1" and
        // "2".
        fragments.add(Pair("全部", OrderListFragment.newInstance("")))
        fragments.add(Pair("待付款", OrderListFragment.newInstance("0")))
        fragments.add(Pair("进行中", OrderListFragment.newInstance("1")))
        fragments.add(Pair("已完成", OrderListFragment.newInstance("2")))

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
        findViewById<TabLayout>(R.id.tab_nav).apply {
            setupWithViewPager(mViewpager)
        }

    }
}
