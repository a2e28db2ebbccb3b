/*
 * Shows an actor's gallery in a two-column grid with load-more turned off. newInstance stores the
 * id in the arguments. startObserve hands that id to the view model as a pipe-joined parameter
 * before the base class registers its observers, so the parameter is already in place when they
 * are set up.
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
import com.milavel.wanzhongfilm.ui.actor.adapter.ActorGalleryAdapter
import com.milavel.wanzhongfilm.ui.actor.bean.ActorGallery
import com.milavel.wanzhongfilm.ui.actor.viewmodel.ActorGalleryViewModel

class ActorGalleryListFragment : BaseRecyclerFragment<ActorGalleryViewModel, ActorGallery>() {

    /**
     * Read from the arguments on each access; it throws if the fragment was created without an id.
     */
    private val mId: String get() = requireArguments().getString("id")!!
    private var mUserId: String? = null

    override fun startObserve() {
        // For id "42" this sends "42|1|", leaving the last field empty.
        mViewModel.setParams("$mId|1|")
        super.startObserve()
    }

    override fun initWidget(root: View) {
        // parentView is cast after the base setup, and any parent that is not a
        // RecyclerRefreshLayout throws ClassCastException.
        super.initWidget(root)
        (parentView as RecyclerRefreshLayout).setCanLoadMore(false)
    }

    override fun login() {

    }

    override fun getAdapter(): BaseRecyclerAdapter<ActorGallery> = ActorGalleryAdapter(requireContext())

    override fun onItemClick(model: ActorGallery, position: Int) {

    }

    override fun providerVMClass(): Class<ActorGalleryViewModel> = ActorGalleryViewModel::class.java

    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(requireContext(), 2)

    companion object{
        fun newInstance(id: String) : Fragment{
            val fragment = ActorGalleryListFragment()
            fragment.arguments = Bundle().apply { putString("id", id) }
            return fragment
        }
    }
}
