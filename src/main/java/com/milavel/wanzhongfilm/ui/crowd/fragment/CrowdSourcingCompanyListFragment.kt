/*
 * Lists crowdsourcing companies and lets the user open a company's page or follow it. The adapter
 * gets this fragment as its BaseCallBack, so a row's follow action comes back through onCall.
 * onCall shows a progress dialog and asks the view model to follow the company's userId. The
 * focusData observer set up in startObserve then closes the dialog and shows a toast.
 */
package com.milavel.wanzhongfilm.ui.crowd.fragment

import android.content.Intent
import android.view.View
import com.milavel.base.basic.BaseCallBack
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.utils.SimpleToast
import com.milavel.wanzhongfilm.ui.crowd.adapter.CrowdSourcingCompanyAdapter
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingCompanyBean
import com.milavel.wanzhongfilm.ui.crowd.viewmodel.CrowdSourcingCompanyListViewModel
import com.milavel.wanzhongfilm.ui.original.activity.CompanyMainActivity

class CrowdSourcingCompanyListFragment : BaseRecyclerFragment<CrowdSourcingCompanyListViewModel, CrowdSourcingCompanyBean>(),
    BaseCallBack<CrowdSourcingCompanyBean> {

    override fun providerVMClass(): Class<CrowdSourcingCompanyListViewModel> {
        return CrowdSourcingCompanyListViewModel::class.java
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
    }

    override fun startObserve() {
        super.startObserve()
        // The fragment is the lifecycle owner here. Only an emission of focusData closes the
        // dialog that onCall opened.
        mViewModel.focusData.observe(this) {
            dismissProgressDialog()
            SimpleToast.show("关注成功")
        }
    }

    override fun getAdapter(): BaseRecyclerAdapter<CrowdSourcingCompanyBean> {
        return CrowdSourcingCompanyAdapter(requireContext()).also { it.setCallback(this) }
    }

    override fun onItemClick(model: CrowdSourcingCompanyBean, position: Int) {
        // CompanyMainActivity gets both ids as extras. If either one is empty, the tap is ignored
        // with no feedback.
        if (model.userId.isEmpty() || model.id.isEmpty()) {
            return
        }
        val intent = Intent(requireContext(), CompanyMainActivity::class.java)
        intent.putExtra("userId", model.userId)
        intent.putExtra("companyId", model.id)
        requireContext().startActivity(intent)
    }

    /**
     * The follow request uses the company's userId, not its id.
     */
    override fun onCall(bean: CrowdSourcingCompanyBean) {
        showProgressDialog()
        mViewModel.focus(bean.userId)
    }

    override fun login() {

    }
}
