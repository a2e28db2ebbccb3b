/*
 * Shows a paged list of crowd items backed by CrowdListViewModel and drawn by CrowdAdapter, with
 * loading and the list itself handled by BaseRecyclerFragment. A tap on a row leaves the list and
 * opens CrowdDetailActivity for that item.
 */
package com.milavel.wanzhongfilm.ui.crowd.fragment

import android.content.Intent
import android.view.View
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.crowd.activity.CrowdDetailActivity
import com.milavel.wanzhongfilm.ui.crowd.adapter.CrowdAdapter
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdBean
import com.milavel.wanzhongfilm.ui.crowd.viewmodel.CrowdListViewModel

class CrowdListFragment : BaseRecyclerFragment<CrowdListViewModel, CrowdBean>() {

    companion object {
        fun create(id: String): CrowdListFragment {
            return CrowdListFragment().apply {
            }
        }
    }

    override fun providerVMClass(): Class<CrowdListViewModel> {
        return CrowdListViewModel::class.java
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
    }

    override fun startObserve() {
        super.startObserve()
    }

    override fun getAdapter(): BaseRecyclerAdapter<CrowdBean> {
        return CrowdAdapter(requireContext(), 2)
    }

    /**
     * Only the item's id is passed, under the key "param". CrowdDetailActivity has to read that
     * same key to find the item.
     */
    override fun onItemClick(model: CrowdBean, position: Int) {
        val context = requireContext()
        val intent = Intent(context, CrowdDetailActivity::class.java)
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun login() {

    }
}
