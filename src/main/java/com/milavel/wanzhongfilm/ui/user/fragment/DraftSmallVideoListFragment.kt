/*
 * Lists VideoBean drafts from DraftSmallVideoListViewModel through DraftSmallVideoAdapter.
 * BaseRecyclerFragment handles loading and binding. Unlike CenterSmallVideoListFragment, it keeps
 * the base layout manager instead of a grid.
 */
package com.milavel.wanzhongfilm.ui.user.fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.user.adapter.DraftSmallVideoAdapter
import com.milavel.wanzhongfilm.ui.user.viewmodel.DraftSmallVideoListViewModel
import com.milavel.wanzhongfilm.ui.video.bean.VideoBean

class DraftSmallVideoListFragment : BaseRecyclerFragment<DraftSmallVideoListViewModel, VideoBean>() {

    override fun onItemClick(model: VideoBean, position: Int) {

    }

    override fun login() {

    }


    override fun getAdapter(): BaseRecyclerAdapter<VideoBean> {
        return DraftSmallVideoAdapter(requireContext())
    }

    /**
     * The base class builds the view model from this class object, so it must match the first type
     * argument.
     */
    override fun providerVMClass(): Class<DraftSmallVideoListViewModel> {
        return DraftSmallVideoListViewModel::class.java
    }

}
