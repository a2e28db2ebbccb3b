/*
 * Hosts three fixed tabs on a ViewPager linked to a TabLayout, plus a back button and a search
 * button that opens SearchActivity. initData builds the title and fragment pairs and installs an
 * adapter that reads them by position.
 */
package com.milavel.wanzhongfilm.ui.play.activity

import android.content.Intent
import android.util.Pair
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.fragment.OriginaLiteratureFragment
import com.milavel.wanzhongfilm.ui.play.fragment.CallWorksListFragment
import com.milavel.wanzhongfilm.ui.play.fragment.PlayListFragment
import com.milavel.wanzhongfilm.ui.search.activity.SearchActivity

class PlayActivity : BaseActivity() {
    /**
     * Pairs of tab title and fragment. The adapter's count, pages and titles all come from this
     * list, so its order is the tab order.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }
    }

    override fun initData() {
        super.initData()
        injectDataToViewPager()
    }

    private fun injectDataToViewPager() {
        // Clearing first keeps a repeated call from appending a second set of three tabs.
        fragments.clear()
        fragments.add(Pair("剧本", OriginaLiteratureFragment()))
        fragments.add(Pair("微剧本", PlayListFragment()))
        fragments.add(Pair("作品征集", CallWorksListFragment()))
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // getItem hands back the instances stored in the list rather than creating new fragments.
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {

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
        // The TabLayout takes its tab titles from getPageTitle of the adapter set just above.
        findViewById<TabLayout>(R.id.tab_nav).setupWithViewPager(findViewById(R.id.viewPager))
    }

    override fun getContentView(): Int = R.layout.activity_tab_pager_layout
}
