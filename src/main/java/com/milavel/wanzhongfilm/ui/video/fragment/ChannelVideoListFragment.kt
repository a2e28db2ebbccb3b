/*
 * Shows one channel's videos in a two-column grid. newInstance stores the type id in the fragment
 * arguments, startObserve turns that id into a query map for the view model, and a tap on a cell
 * opens VideoDetailActivity for that item. The map is set before the base startObserve runs, so
 * the base call comes after the view model already has it.
 */
package com.milavel.wanzhongfilm.ui.video.fragment

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.video.activity.VideoDetailActivity
import com.milavel.wanzhongfilm.ui.video.adapter.ChannelVideoAdapter
import com.milavel.wanzhongfilm.ui.video.viewmodel.ChannelVideoListViewModel

class ChannelVideoListFragment : BaseRecyclerFragment<ChannelVideoListViewModel, OriginalVideo>() {

    companion object {

        fun newInstance(typeId: String): Fragment {
            return ChannelVideoListFragment().apply {
                arguments = Bundle().apply { putString("typeId", typeId) }
            }
        }

    }

    /**
     * Only newInstance puts this in the arguments; an instance created any other way throws
     * when startObserve reads it.
     */
    private val mTypeId: String get() = requireArguments().getString("typeId")!!

    override fun startObserve() {
        if (isInitialized()) {
            // A fresh map is built on every call. For typeId "12" it holds avFlag=1, typeId=12 and
            // isCenter=0. When isInitialized() is false, mViewModel is not touched.
            mViewModel.setBuild(mutableMapOf<String, String>().apply {
                this["avFlag"] = "1"
                this["typeId"] = mTypeId
                this["isCenter"] = "0"
            })
        }
        super.startObserve()
    }

    override fun getAdapter(): BaseRecyclerAdapter<OriginalVideo> {
        return ChannelVideoAdapter(requireContext())
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireContext(), 2)
    }

    override fun onItemClick(model: OriginalVideo, position: Int) {
        val context = requireContext()
        val intent = Intent(context, VideoDetailActivity::class.java)
        // The id travels under the key "param", the same key the other list fragments here use for
        // their detail screens.
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun login() {
    }

    override fun providerVMClass(): Class<ChannelVideoListViewModel> {
        return ChannelVideoListViewModel::class.java
    }
}
