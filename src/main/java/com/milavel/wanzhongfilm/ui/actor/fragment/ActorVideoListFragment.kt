/*
 * Shows an actor's videos in a two-column grid, reusing the gallery view model with a different
 * parameter. startObserve builds that parameter from the id and the ActorDetail in the arguments.
 * It does not call the base version and instead registers its own observers for errors, refresh,
 * more data, no-more-data and completion. On refresh, a card for the actor's own video is placed
 * ahead of the loaded items.
 */
package com.milavel.wanzhongfilm.ui.actor.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.view.RecyclerRefreshLayout
import com.milavel.wanzhongfilm.ui.actor.adapter.ActorVideoAdapter
import com.milavel.wanzhongfilm.ui.actor.bean.ActorDetail
import com.milavel.wanzhongfilm.ui.actor.bean.ActorGallery
import com.milavel.wanzhongfilm.ui.actor.viewmodel.ActorGalleryViewModel

class ActorVideoListFragment : BaseRecyclerFragment<ActorGalleryViewModel, ActorGallery>() {

    private val mId: String get() = requireArguments().getString("id")!!
    /**
     * Read once on first access; newInstance must have stored a detail, or the cast fails here.
     */
    private val mDetail by lazy { requireArguments().getSerializable("detail") as ActorDetail }

    override fun startObserve() {
        // For id "42" and userId "7" this sends "42|2|7". The observers below are registered only
        // when isInitialized() returns true.
        mViewModel.setParams("$mId|2|${mDetail.userId}")
        if (isInitialized()) {
            mViewModel.apply {
                mException.observe(this@ActorVideoListFragment) {
                    if (it != null) {
                        onError(it)
                    }
                }
                refreshData.observe(this@ActorVideoListFragment) {
                    if (mAdapter == null) getAdapter()
                    // The refreshed items replace the whole list first, and the video card is
                    // inserted afterwards, so that card is rebuilt on every refresh.
                    mAdapter?.resetItem(it)
                    // When the detail has a video URL, a card is inserted at position 0. It reuses
                    // imgUrl for both image fields and uses "0" for a missing width or height.
                    if (mDetail.videoUrl.isNotEmpty()) mAdapter?.addItem(
                        0, ActorGallery(
                            "",
                            mDetail.imgUrl,
                            mDetail.width ?: "0",
                            mDetail.height ?: "0",
                            mDetail.videoUrl,
                            mDetail.imgUrl
                        )
                    )
                    // The count includes the inserted card, so an actor with a video but no loaded
                    // items still shows the list and not the empty view.
                    if ((mAdapter?.getCount() ?: 0) > 0) {
                        showEmpty(false)
                        getEmptyView().hide()
                    } else {
                        showEmpty(true)
                        getEmptyView().show(
                            setErrorHint(),
                            null
                        )
                    }
                }
                moreData.observe(this@ActorVideoListFragment) {
                    mAdapter?.addAll(it)
                }
                noMoreData.observe(this@ActorVideoListFragment) {
                    // The no-more state is set only when the list holds at least one item.
                    if (mAdapter != null && mAdapter!!.getCount() > 0) {
                        mAdapter?.setState(1, true)
                    }
                }
                // Ends the refresh indicator, which again requires parentView to be a
                // RecyclerRefreshLayout.
                completeData.observe(this@ActorVideoListFragment) {
                    (parentView as RecyclerRefreshLayout).onComplete()
                }
            }
        }
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        (parentView as RecyclerRefreshLayout).setCanLoadMore(false)
    }

    override fun login() {

    }

    override fun getAdapter(): BaseRecyclerAdapter<ActorGallery> =
        ActorVideoAdapter(requireContext())

    override fun onItemClick(model: ActorGallery, position: Int) {

    }

    override fun providerVMClass(): Class<ActorGalleryViewModel> = ActorGalleryViewModel::class.java

    override fun getLayoutManager(): RecyclerView.LayoutManager =
        GridLayoutManager(requireContext(), 2)

    companion object {
        fun newInstance(id: String, detail: ActorDetail): Fragment {
            val fragment = ActorVideoListFragment()
            fragment.arguments = Bundle().apply {
                putString("id", id)
                putSerializable("detail", detail)
            }
            return fragment
        }
    }
}
