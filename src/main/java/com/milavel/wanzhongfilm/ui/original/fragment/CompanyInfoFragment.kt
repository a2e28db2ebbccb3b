/*
 * Shows one company's details. startObserve first registers an observer on
 * MeViewModel.companyData, then requests the detail for the companyId read from the arguments.
 * Each value the observer receives closes the progress dialog and fills the text views of
 * fragment_company_info_layout.
 */
package com.milavel.wanzhongfilm.ui.original.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.milavel.medicine.config.BaseVMFragment
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.main.viewmodel.MeViewModel
import com.milavel.wanzhongfilm.ui.original.bean.CompanyDetail

class CompanyInfoFragment : BaseVMFragment<MeViewModel>() {

    companion object {
        fun newInstance(companyId: String): Fragment {
            val fragment = CompanyInfoFragment()
            fragment.arguments = Bundle().apply { putString("companyId", companyId) }
            return fragment
        }
    }

    /**
     * Falls back to an empty string when arguments or the key are missing, and the detail request
     * is still sent with it.
     */
    val companyId: String get() = arguments?.getString("companyId") ?: ""

    override fun getLayoutId(): Int = R.layout.fragment_company_info_layout

    override fun startObserve() {
        super.startObserve()
        mViewModel.companyData.observe(this) {
            dismissProgressDialog()
            handleUI(it)
        }
        mViewModel.getCompanyDetail(companyId)
    }

    private fun handleUI(detail: CompanyDetail?) {
        // A null detail leaves every text view unchanged, though the progress dialog has already
        // been dismissed.
        detail?.let {
            // view!! throws if this runs while the fragment has no view.
            view!!.findViewById<TextView>(R.id.companyName).text = it.companyName
            view!!.findViewById<TextView>(R.id.createTime).text = it.foundDate
            view!!.findViewById<TextView>(R.id.industry).text = it.industry
            view!!.findViewById<TextView>(R.id.companyWebsite).text = it.companyURL
            // An empty profile shows the placeholder text instead of a blank field.
            view!!.findViewById<TextView>(R.id.companyProfile).text =
                if (it.info.isEmpty()) "暂无简介..." else it.info
        }
    }

    override fun providerVMClass(): Class<MeViewModel> = MeViewModel::class.java
}
