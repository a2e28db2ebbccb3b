/*
 * Shows a list of FocusBean entries chosen by a "flag" argument, and lets the user follow or
 * unfollow from it. Both the adapter's focus callback and a confirmed long-press dialog show a
 * progress dialog and call mViewModel.admire with the item. The outcome comes back through
 * focusData, whose observer hides the progress dialog and either removes the row or marks it
 * followed. Long-press unfollowing is offered only when flag is "2".
 */
package com.milavel.wanzhongfilm.ui.user.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.ui.user.adapter.MyFocusLiteratureAdapter
import com.milavel.wanzhongfilm.ui.user.bean.FocusBean
import com.milavel.wanzhongfilm.ui.user.viewmodel.MyFocusListViewModel

class MyFocusListFragment : BaseRecyclerFragment<MyFocusListViewModel,FocusBean>(),
    BaseRecyclerAdapter.OnItemLongClickListener,MyFocusLiteratureAdapter.Callback{

    /**
     * Read from the arguments Bundle on every access, so it survives fragment re-creation; "" when
     * there are no arguments or no "flag" key.
     */
    private val flag: String get() = arguments?.getString("flag") ?: ""

    companion object {
        fun newInstance(flag: String):Fragment{
            val fragment = MyFocusListFragment()
            fragment.arguments = Bundle().apply { putString("flag", flag) }
            return  fragment
        }
    }

    override fun startObserve() {
        // Copied into the view model only when isInitialized() is true, and before
        // super.startObserve() so it is already set when the base observation starts.
        if (isInitialized()){
            mViewModel.flag = flag
        }
        super.startObserve()
        mViewModel.focusData.observeKt(this){
            dismissProgressDialog()
            // isFocus "1" on the returned item means it was already followed, so the call undid
            // the follow and the row is removed; any other value means a new follow, so isFocus
            // becomes "1" and the row at it.position is redrawn.
            if ("1"==it.isFocus){ //这是之前已经关注了的 ,再点一下就行取消了
                ToastUtil.show("取消关注成功")
                mAdapter?.removeItem(it)
            }else{ //这是正在进行关注哦的
                ToastUtil.show("回粉成功")
                it.isFocus="1"
                mAdapter?.replaceItem(it.position, it)
            }

        }
    }

    override fun providerVMClass(): Class<MyFocusListViewModel>? {
        return MyFocusListViewModel::class.java
    }

    override fun getAdapter(): BaseRecyclerAdapter<FocusBean> {
        val adapter = MyFocusLiteratureAdapter(requireContext(),flag)
        adapter.setOnItemLongClickListener(this)
        adapter.setCallback(this)
        return adapter
    }

    override fun onItemClick(model: FocusBean, position: Int) {
    }

    override fun login() {

    }

    override fun onLongClick(position: Int, itemId: Long) {
        if ("2"==flag){
            val item = mAdapter?.getItem(position)
            if (item != null) {
                // The adapter position is stored on the item so the focusData observer can find
                // the row it must replace.
                item.position = position
                cancelFocus(item)
            }
        }
    }

    private fun cancelFocus(bean: FocusBean){
        QMUIDialog.MessageDialogBuilder(requireContext())
            .setTitle("温馨提示")
            .setMessage("您确认要取消关注" + bean.realName + "吗？")
            .addAction(
                "取消"
            ) { dialog, index -> dialog.dismiss() }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE
            ) { dialog, index ->
                showProgressDialog()
                mViewModel.admire(bean)
                dialog.dismiss()
            }
            .create(currentDialogStyle).show()
    }

    override fun focus(item: FocusBean) {
        showProgressDialog()
        mViewModel.admire(item)
    }
}
