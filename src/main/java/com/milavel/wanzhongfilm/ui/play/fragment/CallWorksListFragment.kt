/*
 * Shows a list of CallWorksListBean items loaded through CallWorksListViewModel and drawn by
 * CallWorkListAdapter; tapping an item opens CallWorkDetailActivity for it.
 */
package com.milavel.wanzhongfilm.ui.play.fragment

import android.content.Intent

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.play.activity.CallWorkDetailActivity
import com.milavel.wanzhongfilm.ui.play.adapter.CallWorkListAdapter
import com.milavel.wanzhongfilm.ui.play.bean.CallWorksListBean
import com.milavel.wanzhongfilm.ui.play.viewmodel.CallWorksListViewModel

class CallWorksListFragment : BaseRecyclerFragment<CallWorksListViewModel, CallWorksListBean>() {
    override fun providerVMClass(): Class<CallWorksListViewModel> = CallWorksListViewModel::class.java

    override fun login() {

    }

    override fun getAdapter(): BaseRecyclerAdapter<CallWorksListBean> {
        return CallWorkListAdapter(requireContext())
    }

    /**
     * Only the tapped item's id is passed, under the extra key "param", so that key must match
     * what CallWorkDetailActivity reads to load its data.
     */
    override fun onItemClick(model: CallWorksListBean, position: Int) {
       val id=model.id
        requireContext().startActivity(Intent(requireContext(),CallWorkDetailActivity::class.java)
            .putExtra("param",id)
        )
    }
}
