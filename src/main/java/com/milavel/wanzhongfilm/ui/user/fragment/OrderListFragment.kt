/*
 * Lists orders for one state, given as the "state" argument, and opens OrderDetailActivity for a
 * tapped order. The state is pushed into the view model in startObserve before the base
 * observation begins.
 */
package com.milavel.wanzhongfilm.ui.user.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.user.activity.OrderDetailActivity
import com.milavel.wanzhongfilm.ui.user.adapter.OrderAdapter
import com.milavel.wanzhongfilm.ui.user.bean.OrderBean
import com.milavel.wanzhongfilm.ui.user.viewmodel.OrderListViewModel

class OrderListFragment : BaseRecyclerFragment<OrderListViewModel, OrderBean>() {

    /**
     * Read from arguments on each access; "" when the Bundle or the key is missing.
     */
    private val state: String get() = arguments?.getString("state") ?: ""

    companion object {
        fun newInstance(state: String):Fragment{
            val fragment = OrderListFragment()
            fragment.arguments = Bundle().apply { putString("state", state) }
            return  fragment
        }
    }

    override fun providerVMClass(): Class<OrderListViewModel>? {
        return OrderListViewModel::class.java
    }

    override fun startObserve() {
        // Set only when isInitialized() is true, and before super.startObserve() so the view model
        // holds the state first.
        if (isInitialized()){
            mViewModel.setState(state)
        }
        super.startObserve()
    }

    override fun getAdapter(): BaseRecyclerAdapter<OrderBean> {
        return OrderAdapter(requireContext())
    }

    override fun onItemClick(model: OrderBean, position: Int) {
        // The id gets an "id|" prefix, so an order with id 42 sends "id|42" under the "param"
        // extra.
        var param = "id|" + model.id
        val intent = Intent(requireContext(), OrderDetailActivity::class.java)
        intent.putExtra("param",param)
        requireContext().startActivity(intent)
    }

    override fun login() {

    }

}
