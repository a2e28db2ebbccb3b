/*
 * Shows the videos of one topic in a two-column staggered grid and opens SmallVideoDetailActivity
 * for a tapped video. newInstance stores the topic's type id in the arguments. startObserve passes
 * it to VideoListViewModel through setTypeId before calling the base startObserve.
 */
package com.milavel.wanzhongfilm.ui.video.fragment

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.video.activity.SmallVideoDetailActivity
import com.milavel.wanzhongfilm.ui.video.adapter.VideoAdapter
import com.milavel.wanzhongfilm.ui.video.bean.VideoBean
import com.milavel.wanzhongfilm.ui.video.viewmodel.VideoListViewModel

/**
 * 专题视频列表页面
 */
class TopicVideoListFragment : BaseRecyclerFragment<VideoListViewModel, VideoBean>() {

    companion object {
        fun newInstance(type:String): Fragment {
            return TopicVideoListFragment().apply {
                arguments = Bundle().apply { putString("typeId", type) }
            }
        }
    }

    /**
     * Only newInstance puts this in the arguments; reading it on an instance created elsewhere
     * throws.
     */
    private val mTypeId: String get() = requireArguments().getString("typeId")!!

    override fun getAdapter(): BaseRecyclerAdapter<VideoBean> {
        return VideoAdapter(requireContext(), 2)
    }

    override fun startObserve() {
        if (isInitialized()) {
            // This is skipped when isInitialized() is false. VideoListFragment uses the same view
            // model class without ever setting a type id.
            mViewModel.setTypeId(mTypeId)
        }
        super.startObserve()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Two vertical columns. Because the layout is staggered, cells of different heights pack
        // without lining up in rows.
        return  StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun onItemClick(model: VideoBean, position: Int) {
        val context = requireContext()
        val intent = Intent(context, SmallVideoDetailActivity::class.java)
        // The video id goes under "param", as in VideoListFragment, which opens the same detail
        // screen.
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun login() {

    }

    override fun providerVMClass() = VideoListViewModel::class.java
}
