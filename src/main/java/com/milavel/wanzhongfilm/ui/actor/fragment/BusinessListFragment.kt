/*
 * Lists businesses of one type and lets the user open a business or act on it from the adapter.
 * The type id comes from the arguments and is copied to the view model in initWidget. The adapter
 * passes a bean to onCall, which shows a progress dialog and calls mViewModel.focus with that
 * bean's userId. The dialog is dismissed when focusData emits.
 */
package com.milavel.wanzhongfilm.ui.actor.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.milavel.base.basic.BaseCallBack
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.actor.adapter.BusinessListAdapter
import com.milavel.wanzhongfilm.ui.actor.bean.BusinessListBean
import com.milavel.wanzhongfilm.ui.actor.viewmodel.BusinessListViewModel
import com.milavel.wanzhongfilm.ui.original.activity.CompanyMainActivity

class BusinessListFragment : BaseRecyclerFragment<BusinessListViewModel, BusinessListBean>(),
    BaseCallBack<BusinessListBean> {
    /**
     * Empty string when there are no arguments or no typeId in them.
     */
    val typeId: String get() = arguments?.getString("typeId") ?: ""

    companion object {
        fun show(typeId: String): BusinessListFragment {
            val fragment = BusinessListFragment()
            fragment.arguments = Bundle().apply { putString("typeId", typeId) }
            return fragment
        }
    }

    override fun getAdapter(): BaseRecyclerAdapter<BusinessListBean> {
        return BusinessListAdapter(requireContext()).apply { setCallback(this@BusinessListFragment) }
    }

    override fun providerVMClass(): Class<BusinessListViewModel> {
        return BusinessListViewModel::class.java
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        mViewModel.typeId = typeId
    }

    override fun onItemClick(model: BusinessListBean, position: Int) {
        // The company screen opens only when both userId and id are non-empty; otherwise the tap
        // does nothing.
        if (model.userId.isNotEmpty() && model.id.isNotEmpty()) {
            requireContext().startActivity(
                Intent(requireContext(), CompanyMainActivity::class.java)
                    .apply {
                        putExtra("userId", model.userId)
                        putExtra("companyId", model.id)
                    }
            )
        }
    }

    override fun onCall(bean: BusinessListBean) {
        showProgressDialog()
        mViewModel.focus(bean.userId)
    }

    override fun startObserve() {
        // The base observers are registered first, then the one that closes the dialog opened in
        // onCall.
        super.startObserve()
        mViewModel.focusData.observe(this) {
            dismissProgressDialog()
        }
    }

    override fun login() {

    }
}
