/*
 * Shows a list of crowdsourcing projects from CrowdSourcingProjectListViewModel, drawn by
 * CrowdSourcingProjectAdapter, with loading and display handled by BaseRecyclerFragment. A tap on
 * a row opens CrowdSourcingProjectDetailActivity for that project.
 */
package com.milavel.wanzhongfilm.ui.crowd.fragment

import android.content.Intent
import android.view.View
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.crowd.activity.CrowdSourcingProjectDetailActivity
import com.milavel.wanzhongfilm.ui.crowd.adapter.CrowdSourcingProjectAdapter
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingProjectBean
import com.milavel.wanzhongfilm.ui.crowd.viewmodel.CrowdSourcingProjectListViewModel

class CrowdSourcingProjectListFragment : BaseRecyclerFragment<CrowdSourcingProjectListViewModel, CrowdSourcingProjectBean>() {

    override fun providerVMClass(): Class<CrowdSourcingProjectListViewModel> {
        return CrowdSourcingProjectListViewModel::class.java
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
    }

    override fun startObserve() {
        super.startObserve()
    }

    override fun getAdapter(): BaseRecyclerAdapter<CrowdSourcingProjectBean> {
        return CrowdSourcingProjectAdapter(requireContext(), 2)
    }

    /**
     * The project's id goes under the key "param", which the detail activity must read. The Intent
     * is started from the fragment's context.
     */
    override fun onItemClick(model: CrowdSourcingProjectBean, position: Int) {
        val context = requireContext()
        val intent = Intent(context, CrowdSourcingProjectDetailActivity::class.java)
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun login() {
    }

}
