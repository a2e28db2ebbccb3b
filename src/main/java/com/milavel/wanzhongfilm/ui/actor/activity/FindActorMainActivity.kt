/*
 * Shows a three-tab pager for finding actors, talent and businesses. initData fills fragments with
 * title/fragment pairs, and a state pager adapter reads pages and titles from that list by
 * position. The tab layout is bound to the same pager, so tab labels come from those titles.
 */
package com.milavel.wanzhongfilm.ui.actor.activity

import android.util.Pair
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.actor.fragment.ActorListFragment
import com.milavel.wanzhongfilm.ui.actor.fragment.BusinessTabFragment
import com.milavel.wanzhongfilm.ui.actor.fragment.TalentTabFragment

class FindActorMainActivity : BaseActivity() {

    /**
     * Ordered (title, fragment) pairs; the list index equals the page position.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()

    override fun getContentView(): Int {
        return R.layout.activity_tab_pager_layout
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
        }
        // The search icon in the shared layout is hidden on this screen.
        findViewById<ImageView>(R.id.iv_search).visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        injectDataToViewPager()
    }

    private fun injectDataToViewPager() {
        fragments.clear()
        fragments.add(Pair("找演员", ActorListFragment()))
        fragments.add(Pair("找人才", TalentTabFragment()))
        fragments.add(Pair("找企业", BusinessTabFragment()))
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // Page count, pages and titles all come from fragments, so adding a pair adds a tab.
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
        val tabLayout = findViewById<TabLayout>(R.id.tab_nav)
        // Binds the tabs to the pager, creating one tab per adapter page titled by getPageTitle.
        tabLayout.setupWithViewPager(findViewById(R.id.viewPager))
    }
}
