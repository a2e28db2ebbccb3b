/*
 * Shows news items in a pull-to-refresh RecyclerView fed by NewsListVIewModel. initWidget makes
 * this fragment the refresh listener and subscribes a new HNewsAdapter, and initData starts the
 * first refresh. Refresh and load-more callbacks go straight to the view model, whose refreshData
 * replaces the list, moreData appends to it, and completeData makes the layout call onComplete.
 */
package com.milavel.wanzhongfilm.ui.news.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.milavel.base.basic.BaseFragment
import com.milavel.base.view.RecyclerRefreshLayout
import com.milavel.base.view.RecyclerRefreshLayout.SuperRefreshLayoutListener
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.news.adapter.HNewsAdapter
import com.milavel.wanzhongfilm.ui.news.viewmodel.NewsListVIewModel
import kotlinx.android.synthetic.main.fragment_h_base_recycler.*

class HNewsListFragment : BaseFragment(), SuperRefreshLayoutListener {

    // Created on first access and scoped to this fragment, so it survives configuration changes.
    private val viewModel by lazy { ViewModelProvider(this)[NewsListVIewModel::class.java] }

    override fun initWidget(root: View) {
        super.initWidget(root)

        refreshLayout.setSuperRefreshLayoutListener(this)
        val adapter = HNewsAdapter(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        subscribeUi(adapter)
    }

    override fun initData() {
        super.initData()

        // Deferred with post so the spinner and request start after the current pass; the safe
        // calls skip both if the layout is null.
        refreshLayout?.post {
            refreshLayout?.setRefreshing(true)
            viewModel.onRefreshing()
        }
    }

    /**
     * 数据订阅
     *
     * @param adapter
     */
    private fun subscribeUi(adapter: HNewsAdapter) {
        // A refresh result replaces the whole list rather than adding to it.
        viewModel.refreshData.observe(this) {
            adapter.submitList(it)
        }
        viewModel.moreData.observe(this) {
            // A further page is added after the rows already shown.
            adapter.submitList(adapter.currentList + it)
        }
        // The emitted value is ignored; any emission ends the current refresh or load.
        viewModel.completeData.observe(this) {
            refreshLayout.onComplete()
        }
    }

    override fun onLoadMore() {
        viewModel.onLoadMore()
    }

    override fun onRefreshing() {
        viewModel.onRefreshing()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_h_base_recycler
    }
}
