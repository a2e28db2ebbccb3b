/*
 * Hosts a drafts screen with three tabs, one fragment each for posts (动态), videos and short
 * videos, paged by a ViewPager. injectDataToViewPager fills a list of title and fragment pairs. It
 * then builds a FragmentStatePagerAdapter that reads both values from that list by position.
 * Finally it links the TabLayout, so the tab labels come from getPageTitle.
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
import com.milavel.wanzhongfilm.ui.user.fragment.DraftDynamicListFragment
import com.milavel.wanzhongfilm.ui.user.fragment.DraftSmallVideoListFragment
import com.milavel.wanzhongfilm.ui.user.fragment.DraftVideoListFragment

/**
* 草稿箱
*/
class DraftActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_common_viewpager
    }

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setTitle("草稿箱")
        val back = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(back.drawable, Color.parseColor("#555555"))
        back.setOnClickListener { finish() }
        injectDataToViewPager()
    }

    /**
     * List order sets tab order, so index 0 is the 动态 tab.
     */
    private val fragments=ArrayList<Pair<String, Fragment>>()
    private fun injectDataToViewPager(){
        // Cleared first so that a repeated call does not append duplicate tabs.
        fragments.clear()
        fragments.add(Pair("动态",DraftDynamicListFragment()))
        fragments.add(Pair("视频",DraftVideoListFragment()))
        fragments.add(Pair("小视频",DraftSmallVideoListFragment()))

        findViewById<ViewPager>(R.id.viewPager).apply {
            // getItem hands back the instance stored in the list, so a page that is recreated
            // reuses the same fragment object for its position.
            adapter=object : FragmentStatePagerAdapter(supportFragmentManager){
                override fun getItem(position: Int): Fragment {
                    return fragments[position].second
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return fragments[position].first
                }
            }
        }

        // Runs after the adapter is assigned, so the tabs are filled from its three page titles.
        findViewById<TabLayout>(R.id.tab_nav).setupWithViewPager(findViewById(R.id.viewPager))
    }


}
