/*
 * Shows the main video list in a two-column staggered grid together with topic data. Topics are
 * requested from the view model in initData and again after each refresh. startObserve observes
 * topicData and refreshData, tying both observers to the fragment's lifecycle. A tapped video
 * opens SmallVideoDetailActivity with its id under "param".
 */
package com.milavel.wanzhongfilm.ui.video.fragment

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.ui.video.activity.SmallVideoDetailActivity
import com.milavel.wanzhongfilm.ui.video.adapter.VideoAdapter
import com.milavel.wanzhongfilm.ui.video.adapter.VideoMainTopicAdapter
import com.milavel.wanzhongfilm.ui.video.bean.VideoBean
import com.milavel.wanzhongfilm.ui.video.viewmodel.VideoListViewModel

/**
 * 视频列表页面
 */
class VideoListFragment : BaseRecyclerFragment<VideoListViewModel, VideoBean>() {

    /**
     * This field is nullable, and the topicData observer reaches it only through a safe call. With
     * no adapter assigned, a topic update does nothing.
     */
    private var mTopicAdapter: VideoMainTopicAdapter? = null

    override fun getAdapter(): BaseRecyclerAdapter<VideoBean> {
        return VideoAdapter(requireContext(), 2)
    }

    override fun onRefreshing() {
        super.onRefreshing()
        // The base refresh runs first and topics are requested afterwards. A refresh therefore
        // reloads the topics as well as whatever the base reloads.
        if (isInitialized()) {
            mViewModel.getTopics()
        }
    }

    override fun login() {

    }

    override fun onItemClick(model: VideoBean, position: Int) {
        val context = requireContext()
        val intent = Intent(context, SmallVideoDetailActivity::class.java)
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun initData() {
        super.initData()
        if (isInitialized()) {
            mViewModel.getTopics()
        }
    }

    override fun startObserve() {
        super.startObserve()
        (mViewModel.topicData).observe(this, Observer {
            mTopicAdapter?.resetItem(it)
        })
        mViewModel.refreshData.observe(this, Observer {
            if (mAdapter == null) {
                getAdapter()
            }
            mAdapter?.resetItem(it)
            // The parent view is made visible only when the adapter holds at least one item. With
            // zero items, its visibility is left as it was.
            mAdapter?.count?.let { size ->
                if (size > 0) {
                    parentView.visibily()
                    showEmpty(false)
                }
            }
            getEmptyView().hide()
            showEmpty(false)
        })
    }

    override fun providerVMClass(): Class<VideoListViewModel> {
        return VideoListViewModel::class.java
    }
}
