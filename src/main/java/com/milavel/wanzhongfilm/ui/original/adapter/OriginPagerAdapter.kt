/*
 * Supplies the fragments for a ViewPager2 from a map of index to factory. The page count is the
 * size of that map. Each call to createFragment builds a new fragment, and FragmentStateAdapter
 * then manages its lifecycle and saved state.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.milavel.wanzhongfilm.ui.original.fragment.OriginaLiteratureFragment
import com.milavel.wanzhongfilm.ui.original.fragment.OriginalMusicFragment
import com.milavel.wanzhongfilm.ui.original.fragment.OriginalVideoFragment

class OriginPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    companion object {
        const val VIDEO_PAGER_INDEX = 0
        const val MUSIC_PAGER_INDEX = 1
        const val LITERATURE_PAGER_INDEX = 2
    }

    //配置
    private val tabFragmentCreators: Map<Int, () -> Fragment> = mapOf(
        VIDEO_PAGER_INDEX to { OriginalVideoFragment() },
        MUSIC_PAGER_INDEX  to { OriginalMusicFragment() },
        LITERATURE_PAGER_INDEX to { OriginaLiteratureFragment() }
    )

    override fun getItemCount(): Int {
        return tabFragmentCreators.size
    }

    override fun createFragment(position: Int): Fragment {
        // If a position has no factory, the call throws IndexOutOfBoundsException instead of
        // returning a null fragment.
        return tabFragmentCreators[position]?.invoke() ?: throw IndexOutOfBoundsException()
    }
}
