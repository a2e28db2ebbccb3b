/*
 * Shows the comment list for one item, whose id create() stores in the fragment arguments.
 * startObserve hands that id to the view model, then lets the base class start observing. Rows are
 * built by DynamicCommentAdapter. The fragment registers with EventBus in initWidget and
 * unregisters in onDestroy. Any CommentListRefreshEvent posted in between calls onRefreshing to
 * reload the list.
 */
package com.milavel.wanzhongfilm.ui.dynamic.fragment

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

class DynamicCommentListFragment : BaseRecyclerFragment<DynamicCommentListVIewModel, DynamicComment>() {
    override fun providerVMClass(): Class<DynamicCommentListVIewModel> = DynamicCommentListVIewModel::class.java

    /**
     * Set only by create(), in the arguments, so it is restored with the fragment.
     */
    private val id: String get() = requireArguments().getString("id")!!
    override fun initWidget(root: View) {
        super.initWidget(root)
        EventBus.getDefault().register(this)
    }

    override fun startObserve() {
        // The id is set before super.startObserve, so it is in place before the base class
        // attaches its observers; it is skipped when the view model is not initialized yet.
        if (isInitialized()) {
            mViewModel!!.setId(id)
        }
        super.startObserve()

    }

    override fun login() {
    }

    override fun onItemClick(model: DynamicComment, position: Int) {
    }

    override fun getAdapter(): BaseRecyclerAdapter<DynamicComment> {
        return DynamicCommentAdapter(requireContext())
    }

    /**
     * No threadMode is given, so EventBus delivers this on the thread that posted the event.
     */
    @Subscribe
    fun onRefresh(event : CommentListRefreshEvent){
        onRefreshing()
    }
    override fun onDestroy() {
        // The check keeps unregister from being called for a fragment that never registered, for
        // example when initWidget did not run.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    companion object {
        fun create(id: String): DynamicCommentListFragment {

            return DynamicCommentListFragment().apply {
                arguments = Bundle().apply { putString("id", id) }
            }
        }
    }
}
