/*
 * Shows the song-trade screen as a row of tabs over a pager, one list page per category type.
 * initWidget gets the CommonTypeViewModel, ties it to the lifecycle, subscribes to its type list
 * and sets up the back button. initData then asks for the types. Each list that arrives rebuilds
 * the shared fragments list, installs a fresh pager adapter that reads from it, and links the tab
 * bar to the pager.
 */
package com.milavel.wanzhongfilm.ui.music.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Pair
import android.widget.ImageButton
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.fragment.MusicSaleListFragment
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import com.milavel.wanzhongfilm.ui.video.viewmodel.CommonTypeViewModel

class MusicSaleActivity:   MusicBaseActivity() {
    /**
     * Assigned in initWidget and read by initData, so initWidget must run first; otherwise reading
     * this lateinit property throws.
     */
    private lateinit var mViewModel: CommonTypeViewModel

    /**
     * Holds one tab title and its page fragment per entry; the pager adapter reads this list by
     * position.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()
    override fun initWidget() {
        super.initWidget()
        mViewModel =  ViewModelProvider(this).get(CommonTypeViewModel::class.java)
        lifecycle.addObserver(mViewModel)
        subscribeUi()

        findViewById<QMUITopBarLayout>(R.id.topbar).apply {
            setTitle("歌曲交易")
            val left: ImageButton = addLeftBackImageButton()
            DrawableCompat.setTint(left.drawable, Color.parseColor("#555555"))
            left.setOnClickListener {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showQuickControl(false)
    }

    override fun initData() {
        super.initData()
        // The argument is passed through unchanged; the types come back later through the types
        // observer, not as a return value.
        mViewModel.getTypes("2")
    }

    private fun subscribeUi() {
        mViewModel.types.observe(this) {
            // A copy of the delivered list is changed, so whoever holds it does not see the extra
            // entry.
            val _types = it.toMutableList()
            // Puts a type with empty id fields at index 0, so it always becomes the first tab;
            // three delivered types give four tabs.
            _types.add(0, CommonType("", "", "", "精选"))
            injectDataToViewPager(_types)
        }
    }

    private fun injectDataToViewPager(types:List<CommonType>) {
        // Clears the old pages so that a second delivery replaces the tabs instead of adding to
        // them; every delivery creates new fragment instances.
        fragments.clear()
        types.forEach {
            fragments.add(Pair(it.typeName, MusicSaleListFragment.newInstance(it.typeId)))
        }
        val mViewPager: ViewPager = findViewById(R.id.viewPager)
        // With this behavior only the current page's fragment is resumed, while off-screen pages
        // stay at most started.
        mViewPager.adapter = object :FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
            override fun getItem(position: Int): Fragment {
                // Returns the instance already built in fragments rather than creating one, so
                // position must be below fragments.size.
                return fragments[position].second
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return fragments[position].first
            }
        }
        val mTablayout: TabLayout = findViewById(R.id.tab_nav)
        // The tab bar takes its tab labels from getPageTitle, so each tab shows the typeName
        // paired with its fragment.
        mTablayout.setupWithViewPager(mViewPager)
    }

    /**
     * 子类重写, activity的layoutID
     */
    override fun getContentView(): Int {
        return R.layout.activity_video_service_make
    }
}
