/*
 * Shows the user's collected literature as a list on BaseRecyclerFragment, using
 * MyCollectLiteratureListViewModel for data and MyCollectLiteratureAdapter for Letter rows.
 * Tapping a row hands that Letter's id to startActivityKt together with LiteratureDetailActivity.
 */
package com.milavel.wanzhongfilm.ui.user.fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.literature.activity.LiteratureDetailActivity
import com.milavel.wanzhongfilm.ui.user.adapter.MyCollectLiteratureAdapter
import com.milavel.wanzhongfilm.ui.user.bean.Letter
import com.milavel.wanzhongfilm.ui.user.viewmodel.MyCollectLiteratureListViewModel

class MyCollectLiteratureListFragment : BaseRecyclerFragment<MyCollectLiteratureListViewModel, Letter>() {

    override fun providerVMClass(): Class<MyCollectLiteratureListViewModel>? {
        return MyCollectLiteratureListViewModel::class.java
    }

    override fun getAdapter(): BaseRecyclerAdapter<Letter> {
        return MyCollectLiteratureAdapter(requireContext())
    }

    override fun onItemClick(model: Letter, position: Int) {
        model.id.startActivityKt(requireContext(),LiteratureDetailActivity::class.java)
    }

    /**
     * login is overridden with an empty body, so this list adds nothing of its own there.
     */
    override fun login() {

    }
}
