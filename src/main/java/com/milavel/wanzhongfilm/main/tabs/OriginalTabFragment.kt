/*
 * Hosts a three-title tab pager with a search button, and shows the host activity's quick music
 * control only on the music page. A page-change callback stores the selected index in mPosition,
 * so onResume can repeat the same check on return. Both checks cast the host to MusicBaseActivity.
 */
package com.milavel.wanzhongfilm.main.tabs

import android.content.Intent
import android.util.Pair
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.milavel.base.basic.BaseFragment
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.activity.MusicBaseActivity
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.original.adapter.OriginPagerAdapter
import com.milavel.wanzhongfilm.ui.search.activity.SearchActivity

import timber.log.Timber

class OriginalTabFragment: BaseFragment() {
    private lateinit var mAdapter: OriginPagerAdapter
    /**
     * Index of the selected pager page; starts at 0, so the control stays hidden until page 1 is
     * selected.
     */
    private var mPosition: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_original
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        requireView().findViewById<ImageView?>(R.id.iv_search).setOnClickListener {
            requireContext().startActivity(Intent(requireContext(), SearchActivity::class.java))
        }
    }

    override fun initData() {
        super.initData()
        injectDataToViewPager()
    }

    override fun onResume() {
        super.onResume()
        (requireActivity() as MusicBaseActivity).showQuickControl(mPosition == 1 && MusicPlayer.getQueueSize() > 0)
    }

    private val fragments = mutableListOf<Pair<String, Fragment>>()

    private fun injectDataToViewPager() {
        // Pages up to two positions from the current one stay created instead of being rebuilt on
        // each swipe.
        requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 2
        // Turns off ViewPager2's own saved-state restore of its pages.
        requireView().findViewById<ViewPager2>(R.id.viewPager).isSaveEnabled = false
        mAdapter = OriginPagerAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = mAdapter

        // The quick music control is only shown on the music page (index 1)
        requireView().findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mPosition = position
                (requireActivity() as MusicBaseActivity).showQuickControl(position == 1 && MusicPlayer.getQueueSize() > 0)
            }
        })
        // attach() ties tab_nav to the pager, so tabs follow the adapter's pages and each label
        // comes from getTitle.
        TabLayoutMediator(requireView().findViewById(R.id.tab_nav), requireView().findViewById<ViewPager2>(R.id.viewPager)
        ) { tab: TabLayout.Tab, i: Int -> tab.text = getTitle(i) }.attach()
    }


    override fun onStart() {
        super.onStart()
        // Rebinds the current page each time the fragment starts, so it refreshes after returning
        // from another screen.
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter?.notifyItemChanged(requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.e("onDestroyView()")
        mAdapter.notifyDataSetChanged()
    }

    override fun onClearState() {
        Timber.e("onClearState()")
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Maps page index to its tab label; any index other than 0, 1 or 2 yields an empty title.
     */
    private fun getTitle(int: Int): String {
        var title = ""
        when(int) {
            0 -> {
                title = "视频"
            }
            1 -> {
                title = "音乐"
            }
            2 -> {
                title = "文学"
            }
        }
        return title
    }
}
