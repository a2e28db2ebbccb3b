/*
 * Hosts the likes and comments lists in msg_container and switches between them from two tab
 * views, while the new-followers and system entries open their own activities. The unread count is
 * fetched on every onResume and written into the title by the unreadData observer.
 */
package com.milavel.wanzhongfilm.ui.msg.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.milavel.medicine.config.BaseVMFragment
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.msg.activity.NewFocusActivity
import com.milavel.wanzhongfilm.ui.msg.activity.SystemMsgActivity
import com.milavel.wanzhongfilm.ui.msg.viewmodel.MsgListViewModel

/**
 * The message tab (opened after the login check): likes and comments listed here, new followers
 * and system notices on their own screens; the title shows the unread count.
 */
class MsgMainFragment : BaseVMFragment<MsgListViewModel>() {

    /**
     * 0 matches no view id, so the first showList from initData always goes through.
     */
    private var mCurrentTab = 0

    override fun getLayoutId(): Int = R.layout.fragment_msg_main

    override fun providerVMClass(): Class<MsgListViewModel> = MsgListViewModel::class.java

    override fun initWidget(root: View) {
        super.initWidget(root)
        root.findViewById<View>(R.id.tv_msg_admire).setOnClickListener { showList(R.id.tv_msg_admire) }
        root.findViewById<View>(R.id.tv_msg_comment).setOnClickListener { showList(R.id.tv_msg_comment) }
        root.findViewById<View>(R.id.tv_msg_new_focus).setOnClickListener {
            startActivity(Intent(requireContext(), NewFocusActivity::class.java))
        }
        root.findViewById<View>(R.id.tv_msg_system).setOnClickListener {
            startActivity(Intent(requireContext(), SystemMsgActivity::class.java))
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.unreadData.observe(this) {
            view?.findViewById<TextView>(R.id.tv_msg_title)?.text =
                if (it.count > 0) "消息 (${it.count})" else getString(R.string.main_tab_name_msg)
        }
    }

    override fun initData() {
        super.initData()
        showList(R.id.tv_msg_admire)
    }

    override fun onResume() {
        super.onResume()
        mViewModel.getUnreadCount()
    }

    /** Shows the likes or the comments list below the entries. */
    private fun showList(tabId: Int) {
        // Tapping the tab already shown does nothing, so its list is not rebuilt.
        if (mCurrentTab == tabId) return
        mCurrentTab = tabId
        val flag = if (tabId == R.id.tv_msg_comment) MsgListFragment.FLAG_COMMENT else MsgListFragment.FLAG_ADMIRE
        for (id in intArrayOf(R.id.tv_msg_admire, R.id.tv_msg_comment)) {
            view?.findViewById<TextView>(id)?.setTextColor(ContextCompat.getColor(requireContext(),
                if (id == tabId) R.color.nav_item_selected else R.color.text_main))
        }
        // Each switch replaces the container with a new MsgListFragment, so the previous list's
        // loaded rows and scroll position are dropped; commitAllowingStateLoss avoids an exception
        // if this runs after state was saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.msg_container, MsgListFragment.newInstance(flag))
            .commitAllowingStateLoss()
    }
}
