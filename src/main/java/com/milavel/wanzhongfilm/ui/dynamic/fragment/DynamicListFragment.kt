/*
 * Lists DynamicBean items for a friend id that newInstance stores in the arguments. It also stops
 * inline video when its row scrolls away and handles follow requests coming back from the adapter.
 * startObserve passes the friend id to HDynamicListVIewModel before the base observers start. It
 * then watches focusData to close the progress dialog, show a toast and replace the affected row.
 * Tapping a row opens DynamicDetailActivity with the item id as "param".
 */
package com.milavel.wanzhongfilm.ui.dynamic.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.headquarters.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.dynamic.activity.DynamicDetailActivity
import com.milavel.wanzhongfilm.ui.dynamic.adapter.Callback
import com.milavel.wanzhongfilm.ui.dynamic.adapter.DynamicAdapter
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicBean
import com.milavel.wanzhongfilm.ui.dynamic.viewmodel.HDynamicListVIewModel

class DynamicListFragment : BaseRecyclerFragment<HDynamicListVIewModel, DynamicBean>(), Callback {
    override fun providerVMClass(): Class<HDynamicListVIewModel> = HDynamicListVIewModel::class.java
    /**
     * Falls back to an empty string when there are no arguments or no "friendId" key, as when the
     * fragment is not made through newInstance.
     */
    private val friendId: String get() = arguments?.getString("friendId") ?: ""
    override fun initWidget(root: View) {
        super.initWidget(root)
        recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            // Release the playing video once its item leaves the list, unless it is in fullscreen
            override fun onChildViewDetachedFromWindow(view: View) {
                var jzvd = view.findViewById<Jzvd>(R.id.video_view)
                // The match is by URL through containsTheUrl, not by view identity, so a detached
                // row holding a different URL leaves the current player running.
                if (jzvd != null &&
                    Jzvd.CURRENT_JZVD != null &&
                    jzvd.jzDataSource != null &&
                    jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl) &&
                    Jzvd.CURRENT_JZVD != null &&
                    Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN
                ) {

                    Jzvd.releaseAllVideos()
                }
            }
        })
    }

    override fun startObserve() {
        if (isInitialized()) {
            mViewModel!!.setFriendId(friendId)
        }
        super.startObserve()
        // The observer is tied to the fragment's own lifecycle (this), not to its view's
        // lifecycle.
        mViewModel!!.focusData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show("关注成功！")
            // it.pos is the list index carried back in the result, and replaceItem puts the
            // updated bean at that index.
            mAdapter?.let { adapter->
                adapter.replaceItem(it.pos,it)
            }
        }
    }

    override fun login() {

    }

    /**
     * The fragment registers itself as the adapter's Callback, so follow taps in a row reach
     * focus() below.
     */
    override fun getAdapter(): BaseRecyclerAdapter<DynamicBean> {
        return DynamicAdapter(requireContext()).apply {
            setCallback(this@DynamicListFragment)
        }
    }


    override fun onItemClick(model: DynamicBean, position: Int) {
        val context = requireContext()
        val intent = Intent(context, DynamicDetailActivity::class.java)
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun newInstance(friendId:String):Fragment{
            return DynamicListFragment().apply {
                arguments = Bundle().apply { putString("friendId", friendId) }
            }
        }
    }

    /**
     * Users who are not logged in get a toast and the login screen, and no request is sent.
     * Logged-in users see a progress dialog while the view model sends the follow request with "2"
     * passed through unchanged. The focusData observer in startObserve closes that dialog.
     */
    override fun focus(bean: DynamicBean) {
        if (!AccountHelper.isLogin()) {
            ToastUtil.show("请先登录")
            val context = requireContext()
            context.startActivity(Intent(context, LoginMainActivity::class.java))
        } else {
            showProgressDialog()
            mViewModel?.focus(bean, "2")
        }
    }
}
