/*
 * Hosts the video screen: a top bar, a video list fragment and a horizontal strip of topics loaded
 * through VideoListViewModel. initWidget builds the views and creates mTopicAdapter, initData asks
 * the view model for topics, and startObserve pushes each topicData emission into that adapter.
 * The publish button checks login first and sends signed-out users to the login screen instead.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.video.adapter.VideoMainTopicAdapter
import com.milavel.wanzhongfilm.ui.video.fragment.VideoListFragment
import com.milavel.wanzhongfilm.ui.video.viewmodel.VideoListViewModel

class VideoMainActivity : BaseVMActivity<VideoListViewModel>() {
    /**
     * Assigned in initWidget; the topicData observer reads it, so a value delivered before
     * initWidget runs would throw UninitializedPropertyAccessException.
     */
    private lateinit var mTopicAdapter: VideoMainTopicAdapter
    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout?>(R.id.topbar).apply {
            setTitle("视频")
            addLeftBackImageButton().apply {
                DrawableCompat.setTint(drawable, Color.parseColor("#555555"))
                setOnClickListener { finish() }
            }

            addRightTextButton(
                "发布",
                QMUIViewHelper.generateViewId()
            ).setOnClickListener {
                // Checked on each tap rather than once at setup, so a user who logs in elsewhere
                // and comes back can publish without the bar being rebuilt.
                if (!AccountHelper.isLogin()) {
                    ToastUtil.show("请先登录")
                    startActivity(Intent(this@VideoMainActivity, LoginMainActivity::class.java))
                } else {
                    startActivity(
                        Intent(
                            this@VideoMainActivity,
                            PublishSmallVideoActivity::class.java
                        )
                    )
                }
            }
        }

        // After a configuration change the fragment manager restores the earlier VideoListFragment
        // into the container, so adding only when it is empty keeps a second copy from stacking on
        // top; commitNow makes the add finish before initWidget returns.
        if (supportFragmentManager.findFragmentById(com.milavel.base.R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(com.milavel.base.R.id.fragment_container, VideoListFragment())
                .commitNow()
        }

        findViewById<RecyclerView>(R.id.topicrecyler).apply {
            layoutManager =
                LinearLayoutManager(this@VideoMainActivity, RecyclerView.HORIZONTAL, false)
            mTopicAdapter = VideoMainTopicAdapter(this@VideoMainActivity)
            adapter = mTopicAdapter
        }
        findViewById<TextView>(R.id.tv_topic).setOnClickListener {
            startActivity(Intent(this, VideoTopicActivity::class.java))
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.getTopics()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.topicData.observe(this@VideoMainActivity) {
            // Each emission replaces the strip's contents instead of appending to them, so a
            // repeated or replayed list never shows a topic twice.
            mTopicAdapter.also { adapter ->
                adapter.clear()
                adapter.addAll(it)
            }

        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_tab_video
    }

    override fun providerVMClass(): Class<VideoListViewModel>? {
        return VideoListViewModel::class.java
    }
}
