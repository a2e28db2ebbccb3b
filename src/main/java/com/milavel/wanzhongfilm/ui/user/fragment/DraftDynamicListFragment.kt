/*
 * Lists DynamicBean drafts from DraftDynamicListViewModel through DraftDynamicAdapter.
 * BaseRecyclerFragment does the loading and binding. This class only supplies the adapter and the
 * view model class, so taps have no effect here.
 */
package com.milavel.wanzhongfilm.ui.user.fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicBean
import com.milavel.wanzhongfilm.ui.user.adapter.DraftDynamicAdapter
import com.milavel.wanzhongfilm.ui.user.viewmodel.DraftDynamicListViewModel

class DraftDynamicListFragment : BaseRecyclerFragment<DraftDynamicListViewModel, DynamicBean>() {
    override fun onItemClick(model: DynamicBean, position: Int) {

    }

    override fun login() {

    }


    override fun getAdapter(): BaseRecyclerAdapter<DynamicBean> {
        return DraftDynamicAdapter(requireContext())
    }

    /**
     * The base class creates the view model from this class object, so it must match the
     * DraftDynamicListViewModel type argument.
     */
    override fun providerVMClass(): Class<DraftDynamicListViewModel> {
        return DraftDynamicListViewModel::class.java
    }

}
