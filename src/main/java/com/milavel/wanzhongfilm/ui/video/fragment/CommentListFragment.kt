/*
 * Lists the comments for one item and reloads them when a CommentListRefreshEvent is posted.
 * create stores the item id in the arguments, and startObserve passes it to the view model. The
 * fragment registers with the default EventBus in initWidget and unregisters in onDestroy, so
 * events reach onRefresh only between those two calls.
 */
package com.milavel.wanzhongfilm.ui.video.fragment

import android.os.Bundle
import android.view.View

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.dynamic.adapter.DynamicCommentAdapter
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicComment
import com.milavel.wanzhongfilm.ui.dynamic.viewmodel.DynamicCommentListVIewModel
import com.milavel.wanzhongfilm.ui.news.bean.CommentListRefreshEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommentListFragment : BaseRecyclerFragment<DynamicCommentListVIewModel, DynamicComment>() {

    companion object {

        fun create(id: String): CommentListFragment {
            return CommentListFragment().apply {
                arguments = Bundle().apply { putString("id", id) }
            }
        }

    }

    /**
     * Only create puts "id" in the arguments. On an instance built another way, the !! throws.
     */
    private val id: String get() = requireArguments().getString("id")!!

    override fun initWidget(root: View) {
        super.initWidget(root)
        EventBus.getDefault().register(this)
    }

    override fun startObserve() {
        if (isInitialized()) {
            mViewModel.setId(id)
        }
        super.startObserve()
    }

    override fun getAdapter(): BaseRecyclerAdapter<DynamicComment> {
        return DynamicCommentAdapter(requireContext())
    }

    @Subscribe
    fun onRefresh(event: CommentListRefreshEvent) {
        onRefreshing()
    }

    override fun onItemClick(model: DynamicComment, position: Int) {

    }

    override fun onDestroy() {
        // The isRegistered check keeps unregister from being called on an instance that never
        // reached initWidget.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun login() {

    }

    override fun providerVMClass() = DynamicCommentListVIewModel::class.java
}
