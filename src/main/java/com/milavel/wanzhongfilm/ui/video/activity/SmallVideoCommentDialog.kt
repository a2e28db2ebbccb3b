/*
 * A bottom sheet that shows the comment list for one item and lets the user post either a
 * top-level comment or a reply. onCreateView registers with EventBus, wires the ViewModel
 * observers and builds the input bar, and onViewCreated adds the list as a child fragment. A
 * ResponseComment event puts the next submission into reply mode through mResponse, and the bar's
 * setmListener callback clears it again. After a successful post, the bar is reset and a
 * CommentListRefreshEvent is sent.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.BottomSheetBar
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.dynamic.bean.ResponseComment
import com.milavel.wanzhongfilm.ui.dynamic.fragment.DynamicCommentListFragment
import com.milavel.wanzhongfilm.ui.news.bean.CommentListRefreshEvent
import com.milavel.wanzhongfilm.ui.video.viewmodel.CommentListVIewModel

import okhttp3.MultipartBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SmallVideoCommentDialog():BottomSheetDialogFragment(){

    /**
     * The values go into arguments rather than fields, so the no-argument constructor used on
     * recreation can still read them back.
     */
    constructor(id:String, userId:String):this(){
        arguments = Bundle().apply {
            putString("id", id)
            putString("userId", userId)
        }
    }

    /**
     * Each read goes back to the arguments, and !! throws if the key was never set.
     */
    private val mId: String get() = requireArguments().getString("id")!!
    private val mUserId: String get() = requireArguments().getString("userId")!!

    private lateinit var mViewModel: CommentListVIewModel

    private lateinit var mSheetBar:BottomSheetBar
    private lateinit var mFragment:DynamicCommentListFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this)
        mViewModel = ViewModelProvider(this).get(CommentListVIewModel::class.java)
        lifecycle.addObserver(mViewModel)
        // LiveData waits until this fragment is at least STARTED before delivering, which is after
        // onViewCreated has set mFragment. Only a top-level comment refreshes the child list
        // directly.
        mViewModel.commentData.observe(this) {
            mFragment.onRefreshing()
            ToastUtil.show("评论成功")
            EventBus.getDefault().post(CommentListRefreshEvent())
            mSheetBar.show("我来评论..")
            mSheetBar.dismiss()
        }
        mViewModel.responseData.observe(this){
            ToastUtil.show("回复成功")
            EventBus.getDefault().post(CommentListRefreshEvent())
            mSheetBar.show("我来评论..")
            mSheetBar.dismiss()
        }

        mSheetBar = BottomSheetBar.delegation(requireContext()).apply {
            // The text typed in the bar is sent through comment().
            setCommitListener {
                comment(commentText)
            }
            setmListener {
                mResponse = null
            }

        }
        return inflater.inflate(R.layout.fragment_small_video_comment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_cancel).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.bt_comment).setOnClickListener { mSheetBar.show("我来评论..") }

        // The list is keyed by the same id that top-level comments send as avId.
        mFragment = DynamicCommentListFragment.create(mId)
        childFragmentManager.beginTransaction()
            .add(com.milavel.base.R.id.fragment_container, mFragment)
            .commitAllowingStateLoss()
    }

    /**
     * When null, the next submission is a top-level comment. Otherwise it is a reply to this
     * entry.
     */
    private  var mResponse:ResponseComment? = null
    @Subscribe
    fun onResponseComment(event:ResponseComment){
        mResponse = event
        // The hint names the person being replied to.
        mSheetBar.show("回复：${mResponse!!.name}")
    }
    /**
     * Without a login, the text is dropped and the login screen opens instead. Otherwise, the
     * shared comment and flag parts are built first, and mResponse picks the extra fields and the
     * ViewModel call. For example, with no reply target, id "A" and userId "U", it sends comment,
     * flag, avId=A and friendId=U through comment().
     */
    private fun comment(comment:String){
        val login = AccountHelper.isLogin()
        if (!login){
            ToastUtil.show("请先登录")
            val intent = Intent(requireContext(), LoginMainActivity::class.java)
            requireContext().startActivity(intent)
            return
        }

        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("comment", comment)
            .addFormDataPart("flag", "54")

        if (mResponse == null){
            builder.addFormDataPart("avId", mId)
            builder.addFormDataPart("friendId", mUserId)
            mViewModel.comment(builder.build())
        }else{
            builder.addFormDataPart("parentId", mResponse!!.parentId)
            builder.addFormDataPart("friendId", mResponse!!.friendId)
            mViewModel.response(builder.build())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checks registration before unregistering.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

}
