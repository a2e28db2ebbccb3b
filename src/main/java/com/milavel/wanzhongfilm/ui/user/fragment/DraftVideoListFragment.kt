/*
 * Lists OriginalVideo drafts from DraftVideoListViewModel through DraftVideoAdapter.
 * BaseRecyclerFragment does the loading and binding. This class only names the adapter and the
 * view model class.
 */
package com.milavel.wanzhongfilm.ui.user.fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.user.adapter.DraftVideoAdapter
import com.milavel.wanzhongfilm.ui.user.viewmodel.DraftVideoListViewModel

class DraftVideoListFragment : BaseRecyclerFragment<DraftVideoListViewModel, OriginalVideo>() {

    override fun onItemClick(model: OriginalVideo, position: Int) {

    }

    override fun login() {

    }


    override fun getAdapter(): BaseRecyclerAdapter<OriginalVideo> {
        return DraftVideoAdapter(requireContext())
    }



    /**
     * The base class creates the view model from this class object, so it must match the
     * DraftVideoListViewModel type argument.
     */
    override fun providerVMClass(): Class<DraftVideoListViewModel> {
        return DraftVideoListViewModel::class.java
    }

}
