/*
 * Lists video topics in a recycler fragment and routes taps on them one of two ways. In single
 * mode a tap posts a SelectTopicEvent carrying the topic on the default EventBus and finishes the
 * host activity; otherwise it starts VideoTopicDetailActivity with the topic in the "param" extra.
 * The adapter and view model class are handed to the base fragment through overrides.
 */
package com.milavel.wanzhongfilm.ui.video.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.video.activity.VideoTopicDetailActivity
import com.milavel.wanzhongfilm.ui.video.adapter.VideoTopicAdapter
import com.milavel.wanzhongfilm.ui.video.bean.SelectTopicEvent
import com.milavel.wanzhongfilm.ui.video.bean.VideoTopic
import com.milavel.wanzhongfilm.ui.video.viewmodel.VideoTopicListViewModel
import org.greenrobot.eventbus.EventBus

class VideoTopicListFragment : BaseRecyclerFragment<VideoTopicListViewModel, VideoTopic>() {
    /**
     * Set only by newInstance; when false, taps open the detail screen.
     */
    private var isSingle = false
    companion object {
        fun newInstance(single: Boolean): Fragment {
            val fragment = VideoTopicListFragment()
            fragment.isSingle = single
            return fragment
        }
    }

    override fun getAdapter(): BaseRecyclerAdapter<VideoTopic> {
        return VideoTopicAdapter(requireContext())
    }

    override fun onItemClick(model: VideoTopic, position: Int) {
        if (isSingle) {
            EventBus.getDefault().post(SelectTopicEvent(model))
            requireActivity().finish()
        } else {
            val context = requireActivity()
            val intent = Intent(context, VideoTopicDetailActivity::class.java)
            intent.putExtra("param", model)
            context.startActivity(intent)
        }
    }

    override fun login() {

    }

    override fun providerVMClass(): Class<VideoTopicListViewModel> {
        return VideoTopicListViewModel::class.java
    }
}
