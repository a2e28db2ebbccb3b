/*
 * Shows OriginService rows through LiteratureSaleAdapter, loaded by OriginServiceListViewModel
 * with the parameter string "3|", and opens the sale detail screen for a tapped row.
 */
package com.milavel.wanzhongfilm.ui.literature.fragment

import android.content.Intent

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.original.activity.LiteratureSaleDetailActivity
import com.milavel.wanzhongfilm.ui.original.adapter.LiteratureSaleAdapter
import com.milavel.wanzhongfilm.ui.video.bean.OriginService
import com.milavel.wanzhongfilm.ui.video.viewmodel.OriginServiceListViewModel

/**
 * 剧本出售列表 (服务类型 flag 3, 不分类); 点一项打开 LiteratureSaleDetailActivity。
 */
class LiteratureSaleListFragment : BaseRecyclerFragment<OriginServiceListViewModel, OriginService>() {

    override fun getAdapter(): BaseRecyclerAdapter<OriginService> {
        return LiteratureSaleAdapter(requireContext())
    }

    override fun startObserve() {
        // The parameter is set only once the view model exists, and before super.startObserve so
        // the base class works with it from the start.
        if (isInitialized()) {
            mViewModel.setParams("3|")
        }
        super.startObserve()
    }

    override fun login() {
    }

    override fun onItemClick(model: OriginService, position: Int) {
        val context = requireContext()
        val intent = Intent(context, LiteratureSaleDetailActivity::class.java)
        // Only the row's id is passed, under "param".
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun providerVMClass() = OriginServiceListViewModel::class.java
}
