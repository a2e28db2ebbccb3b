/*
 * Shows OriginalVideo entries from CenterVideoListViewModel through CenterLiteratureAdapter. A tap
 * opens LiteratureDetailActivity with the item id under "param". startObserve gives the shared
 * view model flag "3", which separates this list from the video ("1") and music ("2") lists. The
 * flag stored by newInstance is separate from that value.
 */
package com.milavel.wanzhongfilm.ui.user.fragment

import android.content.Intent

import androidx.fragment.app.Fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.literature.activity.LiteratureDetailActivity
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.user.adapter.CenterLiteratureAdapter
import com.milavel.wanzhongfilm.ui.user.viewmodel.CenterVideoListViewModel

class CentertLiteratureListFragment : BaseRecyclerFragment<CenterVideoListViewModel, OriginalVideo>() {

    /**
     * lateinit with no default, so reading it on an instance not built through newInstance throws.
     */
    private lateinit var flag: String

    override fun startObserve() {
        if (isInitialized()) {
            // Only applied when isInitialized() is true. It has to run before super.startObserve
            // so the base class observes with this flag already set.
            mViewModel.flag = "3"
        }
        super.startObserve()
    }

    override fun onItemClick(model: OriginalVideo, position: Int) {
        val context = requireContext()
        val intent = Intent(context, LiteratureDetailActivity::class.java)
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun login() {

    }

    override fun getAdapter(): BaseRecyclerAdapter<OriginalVideo> {
        return CenterLiteratureAdapter(requireContext())
    }


    companion object {
        fun newInstance(
            flag: String
        ): Fragment = CentertLiteratureListFragment().apply {
            this.flag = flag
        }
    }

    override fun providerVMClass(): Class<CenterVideoListViewModel> {
        return CenterVideoListViewModel::class.java
    }

}
