/*
 * Lists the user's collected videos with MyCollectVideoAdapter on BaseRecyclerFragment. Tapping a
 * row hands the video's id to startActivityKt together with VideoDetailActivity.
 */
package com.milavel.wanzhongfilm.ui.user.fragment

import androidx.fragment.app.Fragment
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.user.adapter.MyCollectVideoAdapter
import com.milavel.wanzhongfilm.ui.user.bean.Video
import com.milavel.wanzhongfilm.ui.user.viewmodel.MyCollectVideoListViewModel
import com.milavel.wanzhongfilm.ui.video.activity.VideoDetailActivity

class MyCollectVideoListFragment : BaseRecyclerFragment<MyCollectVideoListViewModel, Video>() {

    /**
     * Stays an empty string unless newInstance assigns a value.
     */
    private var flag = ""

    override fun providerVMClass(): Class<MyCollectVideoListViewModel>? {
        return MyCollectVideoListViewModel::class.java
    }

    override fun getAdapter(): BaseRecyclerAdapter<Video> {
        return MyCollectVideoAdapter(requireContext())
    }

    override fun onItemClick(model: Video, position: Int) {
        model.id.startActivityKt(requireContext(),VideoDetailActivity::class.java)
    }

    override fun login() {

    }

    companion object {
        /**
         * Builds the fragment and writes flag straight into the field of that instance.
         */
        fun newInstance(flag: String): Fragment {
            val fragment = MyCollectVideoListFragment()
            fragment.flag = flag
            return fragment
        }
    }
}
