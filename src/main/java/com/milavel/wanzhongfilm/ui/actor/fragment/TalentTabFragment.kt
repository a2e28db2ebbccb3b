/*
 * Shows talent listings in tabs, one for each talent type the view model fetches. Each talentTypes
 * emission replaces the pager adapter with a fresh set of TalentListFragment pages. A "全部" tab
 * with an empty typeId comes first, and the tab bar is linked to the pager afterwards.
 */
package com.milavel.wanzhongfilm.ui.actor.fragment

import android.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.milavel.medicine.config.BaseVMFragment
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.actor.viewmodel.TalentListViewModel
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import kotlinx.android.synthetic.main.layout_tab_viewpager.*

class TalentTabFragment : BaseVMFragment<TalentListViewModel>(){
    override fun startObserve() {
        super.startObserve()
        // The observer is registered before getTalentTypes is called, so the result is delivered
        // to the pager builder.
        mViewModel.talentTypes.observe(this){
            injectDataToViewPager(it)
        }
        mViewModel.getTalentTypes()
    }

    private fun injectDataToViewPager(types: List<CommonType>) {
        val list = mutableListOf<Pair<String, Fragment>>(Pair("全部",TalentListFragment.show("")))
        types.forEach {
            list.add(Pair(it.typeName,TalentListFragment.show(it.typeId)))
        }
        // getItem returns the instances already built in the list instead of creating new ones, so
        // page order matches list order.
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return list[position].second
            }

            override fun getCount(): Int {
                return list.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return list[position].first
            }
        }
        // This runs after the adapter is set, so each tab takes its label from getPageTitle.
        tab_nav.setupWithViewPager(viewPager)
    }

    override fun providerVMClass(): Class<TalentListViewModel> = TalentListViewModel::class.java
    override fun getLayoutId(): Int  = R.layout.layout_tab_viewpager
}
