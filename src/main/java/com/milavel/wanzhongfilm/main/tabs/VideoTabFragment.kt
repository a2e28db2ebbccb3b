/*
 * Builds the video tab: a top bar whose publish button sends logged-out users to login, a
 * horizontal topic strip, and a VideoListFragment in the child container. Topics requested in
 * initData come back through the view model's topicData, observed in startObserve. The observer
 * writes into the adapter created in initWidget, so that adapter must exist before topicData
 * emits.
 */
package com.milavel.wanzhongfilm.main.tabs

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.medicine.config.BaseVMFragment
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.video.activity.PublishSmallVideoActivity
import com.milavel.wanzhongfilm.ui.video.activity.VideoTopicActivity
import com.milavel.wanzhongfilm.ui.video.adapter.VideoMainTopicAdapter
import com.milavel.wanzhongfilm.ui.video.fragment.VideoListFragment
import com.milavel.wanzhongfilm.ui.video.viewmodel.VideoListViewModel

class VideoTabFragment : BaseVMFragment<VideoListViewModel>() {
    private lateinit var mTopicAdapter: VideoMainTopicAdapter
    override fun getLayoutId(): Int = R.layout.fragment_tab_video

    override fun initWidget(root: View) {
        super.initWidget(root)
        requireView().findViewById<QMUITopBarLayout>(R.id.topbar).run {
            setTitle("视频")
            addRightTextButton(
                "发布",
                QMUIViewHelper.generateViewId()
            ).setOnClickListener {
                // Logged-out users get a toast and the login screen, and the return keeps the
                // publish screen from opening as well.
                if (!AccountHelper.isLogin()) {
                    ToastUtil.show("请先登录")
                    requireContext().startActivity(
                        Intent(
                            requireContext(),
                            LoginMainActivity::class.java
                        )
                    )
                    return@setOnClickListener
                }
                requireContext().startActivity(
                    Intent(
                        requireContext(),
                        PublishSmallVideoActivity::class.java
                    )
                )
            }
        }
        // commitNow adds the list fragment synchronously, so it is in place before initWidget
        // returns.
        childFragmentManager.beginTransaction()
            .add(com.milavel.base.R.id.fragment_container, VideoListFragment()).commitNow()
        requireView().findViewById<RecyclerView>(R.id.topicrecyler).run {
            // Horizontal, non-reversed layout, so topics scroll sideways.
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            mTopicAdapter = VideoMainTopicAdapter(requireContext())
            adapter = mTopicAdapter
        }
        // Opens the full topic screen from the topic label.
        requireView().findViewById<TextView>(R.id.tv_topic).setOnClickListener {
            requireContext().startActivity(Intent(requireContext(), VideoTopicActivity::class.java))
        }
    }

    override fun initData() {
        super.initData()
        // Results arrive through topicData, not as a return value.
        mViewModel.getTopics()
    }

    override fun providerVMClass(): Class<VideoListViewModel> = VideoListViewModel::class.java

    override fun onResume() {
        super.onResume()
    }

    override fun startObserve() {
        super.startObserve()
        // Each emission replaces the strip's contents; clearing first stops topics from piling up
        // across repeated loads.
        mViewModel.topicData.observe(this) {
            mTopicAdapter.clear()
            mTopicAdapter.addAll(it)
        }
    }
}
