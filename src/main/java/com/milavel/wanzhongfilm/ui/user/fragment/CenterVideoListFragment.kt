/*
 * Shows OriginalVideo entries from CenterVideoListViewModel through CenterVideoAdapter and opens
 * VideoDetailActivity for a tapped item, passing its id as "param". startObserve sets the view
 * model's flag to "1", the value that separates this list from the music ("2") and literature
 * ("3") lists built on the same view model.
 */
package com.milavel.wanzhongfilm.ui.user.fragment

import android.content.Intent

import androidx.fragment.app.Fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.user.adapter.CenterVideoAdapter
import com.milavel.wanzhongfilm.ui.user.viewmodel.CenterVideoListViewModel
import com.milavel.wanzhongfilm.ui.video.activity.VideoDetailActivity

class CenterVideoListFragment : BaseRecyclerFragment<CenterVideoListViewModel, OriginalVideo>() {

    override fun onItemClick(model: OriginalVideo, position: Int) {
        val context = requireContext()
        val intent = Intent(context, VideoDetailActivity::class.java)
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun login() {

    }

    override fun getAdapter(): BaseRecyclerAdapter<OriginalVideo> {
        return CenterVideoAdapter(requireContext())
    }

    /**
     * Set by newInstance, defaults to an empty string, and is not what gets sent to the view
     * model; the hard-coded "1" below is.
     */
    private var flag: String = ""

    override fun startObserve() {
        if (isInitialized()) {
            // Written only when isInitialized() is true, and before super.startObserve so it is in
            // place when observation begins.
            mViewModel.flag = "1"
        }
        super.startObserve()
    }

    companion object {
        fun newInstance(
            flag: String
        ): Fragment = CenterVideoListFragment().apply {
            this.flag = flag
        }
    }

    override fun providerVMClass(): Class<CenterVideoListViewModel> {
        return CenterVideoListViewModel::class.java
    }
}
