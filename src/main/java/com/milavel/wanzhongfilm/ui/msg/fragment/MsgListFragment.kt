/*
 * A message list whose kind is a flag string: newInstance stores it in the arguments, the flag
 * property reads it back (defaulting to system), startObserve copies it into MsgListViewModel, and
 * getAdapter picks the row layout from it. Subclasses can fix the kind by overriding flag.
 */
package com.milavel.wanzhongfilm.ui.msg.fragment

import android.content.Intent
import android.os.Bundle
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.msg.adapter.AdmireMsgAdapter
import com.milavel.wanzhongfilm.ui.msg.adapter.CommentMsgAdapter
import com.milavel.wanzhongfilm.ui.msg.adapter.SystemMsgAdapter
import com.milavel.wanzhongfilm.ui.msg.bean.AdmireMsg
import com.milavel.wanzhongfilm.ui.msg.viewmodel.MsgListViewModel

/**
 * One kind of message (the flag in the arguments): likes, comments or system notices.
 */
open class MsgListFragment : BaseRecyclerFragment<MsgListViewModel, AdmireMsg>() {

    companion object {
        const val FLAG_ADMIRE = "3"
        const val FLAG_COMMENT = "5"
        const val FLAG_SYSTEM = "0"

        fun newInstance(flag: String): MsgListFragment {
            val fragment = MsgListFragment()
            fragment.arguments = Bundle().apply { putString("flag", flag) }
            return fragment
        }
    }

    /**
     * open so SystemMsgListFragment can pin the kind without arguments.
     */
    protected open val flag: String
        get() = arguments?.getString("flag") ?: FLAG_SYSTEM

    override fun startObserve() {
        // Set before super.startObserve so the view model holds the flag before the base class's
        // startObserve runs.
        if (isInitialized()) {
            mViewModel.flag = flag
        }
        super.startObserve()
    }

    override fun providerVMClass(): Class<MsgListViewModel> = MsgListViewModel::class.java

    /**
     * Any flag other than "3" or "5", including the system "0" and the default, gets
     * SystemMsgAdapter.
     */
    override fun getAdapter(): BaseRecyclerAdapter<AdmireMsg> = when (flag) {
        FLAG_ADMIRE -> AdmireMsgAdapter(requireContext())
        FLAG_COMMENT -> CommentMsgAdapter(requireContext())
        else -> SystemMsgAdapter(requireContext())
    }

    override fun setErrorHint(): String = "暂无消息"

    override fun onItemClick(model: AdmireMsg, position: Int) {
    }

    override fun login() {
        startActivity(Intent(requireContext(), LoginMainActivity::class.java))
    }
}
