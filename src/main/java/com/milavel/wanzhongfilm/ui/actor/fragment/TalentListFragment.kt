/*
 * Lists the talents of one type, taken from the fragment arguments, and lets the user open a
 * talent's profile or follow them. initWidget passes the type to the view model. A follow started
 * from an adapter callback shows a progress dialog, and the focusData observer closes it.
 */
package com.milavel.wanzhongfilm.ui.actor.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.milavel.base.basic.BaseCallBack
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.actor.adapter.TalentListAdapter
import com.milavel.wanzhongfilm.ui.actor.bean.TalentListBean
import com.milavel.wanzhongfilm.ui.actor.viewmodel.TalentListViewModel
import com.milavel.wanzhongfilm.ui.original.activity.UserMainActivity

class TalentListFragment: BaseRecyclerFragment<TalentListViewModel, TalentListBean>(),BaseCallBack<TalentListBean>{
    companion object{

        fun show(typeId:String):TalentListFragment{
            val talentListFragment = TalentListFragment()
            // typeId is kept in the arguments, so a tab that the system recreates keeps its type.
            talentListFragment.arguments = Bundle().apply { putString("typeId", typeId) }
            return talentListFragment
        }
    }
    /**
     * Falls back to an empty string when the fragment has no arguments, which is the same value
     * the all-types tab passes.
     */
    val typeId: String get() = arguments?.getString("typeId") ?: ""

    override fun initWidget(root: View) {
        super.initWidget(root)
        mViewModel.typeId = typeId
    }

    override fun startObserve() {
        super.startObserve()
        // Any focusData emission closes the dialog opened in onCall. The emitted value itself is
        // not read here.
        mViewModel.focusData.observe(this){
            dismissProgressDialog()
        }
    }

    override fun providerVMClass(): Class<TalentListViewModel> =TalentListViewModel::class.java

    override fun getAdapter(): BaseRecyclerAdapter<TalentListBean> {
        return TalentListAdapter(requireContext()).apply {
            // Registers this fragment as the adapter's callback, which is how follow taps reach
            // onCall.
            setCallback(this@TalentListFragment)
        }
    }

    override fun onItemClick(model: TalentListBean, position: Int) {
        // Clicking an item with an empty userId does nothing.
        if (model.userId.isNotEmpty()) {
            val context = requireContext()
            val intent = Intent(context, UserMainActivity::class.java)
            // The cast selects the CharSequence overload of putExtra, so the extra is stored as a
            // CharSequence.
            intent.putExtra("param", model.userId as CharSequence)
            context.startActivity(intent)
        }
    }

    override fun onCall(bean: TalentListBean) {
        showProgressDialog()
        mViewModel.focus(bean.userId)
    }

    override fun login() {

    }
}
