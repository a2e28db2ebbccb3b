/*
 * Shows VideoBean items from VideoListViewModel in a three-column grid through
 * CenterSmallVideoAdapter. startObserve switches the view model into its center mode before the
 * base class observes. A tap opens SmallVideoDetailActivity with the item id under "param".
 */
package com.milavel.wanzhongfilm.ui.user.fragment

import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.user.adapter.CenterSmallVideoAdapter
import com.milavel.wanzhongfilm.ui.video.activity.SmallVideoDetailActivity
import com.milavel.wanzhongfilm.ui.video.bean.VideoBean
import com.milavel.wanzhongfilm.ui.video.viewmodel.VideoListViewModel

class CenterSmallVideoListFragment : BaseRecyclerFragment<VideoListViewModel, VideoBean>() {

    override fun onItemClick(model: VideoBean, position: Int) {
        val context = requireContext()
        val intent = Intent(context, SmallVideoDetailActivity::class.java)
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun login() {

    }

    override fun getAdapter(): BaseRecyclerAdapter<VideoBean> {
        return CenterSmallVideoAdapter(requireContext())
    }

    override fun startObserve() {
        if (isInitialized()) {
            // Skipped when isInitialized() is false, so the view model keeps its default mode in
            // that case.
            mViewModel.setCenter(true)
        }
        super.startObserve()
    }



    override fun providerVMClass(): Class<VideoListViewModel> {
        return VideoListViewModel::class.java
    }


    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Three cells per row; the adapter's item layout has to fit one third of the width.
        return GridLayoutManager(requireContext(),3)
    }
}
