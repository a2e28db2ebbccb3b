/*
 * Lists services of one type and opens VideoServiceMakeDetailActivity for a tapped entry.
 * newInstance puts the type id into the arguments. startObserve packs that id into a single
 * parameter string for the view model before the base startObserve runs. onItemClick passes the
 * entry's id under the key "param".
 */
package com.milavel.wanzhongfilm.ui.video.fragment

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.video.activity.VideoServiceMakeDetailActivity
import com.milavel.wanzhongfilm.ui.video.adapter.VideoServiceAdapter
import com.milavel.wanzhongfilm.ui.video.bean.OriginService
import com.milavel.wanzhongfilm.ui.video.viewmodel.OriginServiceListViewModel

/**
 * 原栈技术服务页面
 */
class OriginServiceListFragment : BaseRecyclerFragment<OriginServiceListViewModel, OriginService>() {

    companion object {
        fun newInstance(typeId: String): Fragment {
            return OriginServiceListFragment().apply {
                arguments = Bundle().apply { putString("typeId", typeId) }
            }
        }
    }

    /**
     * Only newInstance puts this in the arguments; reading it on an instance made another way
     * throws.
     */
    private val mTypeId: String get() = requireArguments().getString("typeId")!!

    override fun getAdapter(): BaseRecyclerAdapter<OriginService> {
        return VideoServiceAdapter(requireContext())
    }

    override fun startObserve() {
        if (isInitialized()) {
            // The view model gets one string made of a fixed leading 1, a bar and the type id, so
            // typeId "7" becomes "1|7". It is sent only when isInitialized() reports true.
            mViewModel.setParams("1|$mTypeId")
        }
        super.startObserve()
    }

    override fun login() {

    }

    override fun onItemClick(model: OriginService, position: Int) {
        val context = requireContext()
        val intent = Intent(context, VideoServiceMakeDetailActivity::class.java)
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun providerVMClass() = OriginServiceListViewModel::class.java
}
