/*
 * Plays one short video and shows its author, like state and follow state, all taken from a detail
 * loaded by id. initBundle requires a non-empty "param" id, and initData requests the detail. The
 * detail observer stores it in mDetail through handleUi. Likes and follows both go through
 * mViewModel.admire with different codes, and the shared admireData observer tells them apart by
 * the returned value. For likes, it edits mDetail in place rather than reloading. onRefresh
 * reloads the whole detail when a CommentListRefreshEvent reaches it.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.graphics.Color
import android.os.Bundle

import cn.jzvd.Jzvd

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.milavel.base.utils.BitmapUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.news.bean.CommentListRefreshEvent
import com.milavel.wanzhongfilm.ui.video.bean.SmallVideoDetail
import com.milavel.wanzhongfilm.ui.video.viewmodel.VideoPlayViewModel

import kotlinx.android.synthetic.main.activity_video_play.*

import org.greenrobot.eventbus.Subscribe

class SmallVideoDetailActivity:BaseVMActivity<VideoPlayViewModel>(){

    private var mDetail :SmallVideoDetail? = null
    private var mDialog:SmallVideoCommentDialog? = null
    private lateinit var  mId:String
    /**
     * A missing or empty param shows a toast and returns false. Only a non-empty value sets mId
     * and defers to the base class.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        bundle?.getString("param")?.let {
            if (it.isEmpty()){
                ToastUtil.show("缺少参数")
                return false
            }
            mId = it
            return super.initBundle(bundle)
        }
        ToastUtil.show("缺少参数")
        return false
    }

    override fun initWidget() {
        super.initWidget()
        backview.setOnClickListener { finish() }
        tv_admire.setOnClickListener {
            // Like and follow run only when checkLogin passes. They also do nothing until the
            // detail has loaded.
            if (checkLogin())
                admire()
        }
        bt_focus.setOnClickListener {
            if (checkLogin())
                focus()
        }
        tv_comment.setOnClickListener {
            // Reused only once the detail has loaded, so the owner id is taken from it. Before
            // that, a dialog with an empty userId is shown but not kept.
            val dialog = mDialog ?: SmallVideoCommentDialog(mId, mDetail?.userId?:"")
                    .also { if (mDetail != null) mDialog = it }
            dialog.show(supportFragmentManager, "SmallVideoCommentDialog")
        }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        // mId must already be set by initBundle here, or the lateinit read throws.
        mViewModel.getDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            detailData.observe(this@SmallVideoDetailActivity){
                dismissProgressDialog()
                handleUi(it)

            }
            admireData.observe(this@SmallVideoDetailActivity){
                dismissProgressDialog()
                // "34" is the result of a like toggle, anything else a follow
                if ("34" == it){

                    // For example, if isLikes is "1" and likesCount is "5", the result is an
                    // unlike: isLikes becomes "0" and the count becomes "4". A count of "0" stays
                    // "0". Otherwise the result is a like, and "5" becomes "6". With no detail,
                    // the count starts from "0".
                    var admire = Integer.parseInt(mDetail?.likesCount ?: "0")
                    val drawable = if ("1" == mDetail?.isLikes){
                        ToastUtil.show("取消点赞成功")
                        resources.getDrawable(R.mipmap.ic_video_play_admire)
                                .also {
                                    mDetail?.isLikes = "0"
                                    if (admire>0)
                                        mDetail?.likesCount = "${--admire}"
                                }
                    }else{
                        ToastUtil.show("点赞成功")
                        resources.getDrawable(R.mipmap.ic_dynamic_liked)
                                .also {
                                    mDetail?.isLikes = "1"
                                    mDetail?.likesCount = "${++admire}"
                                }
                    }

                    // The drawable is placed above the text.
                    tv_admire.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
                    tv_admire.text = mDetail?.likesCount
                }else{
                    // This branch only ever sets the followed state. handleFocus then disables the
                    // button, so it cannot be toggled back from here.
                    ToastUtil.show("关注成功")
                    handleFocus("1")
                }
            }
        }
    }

    private fun handleUi(detail:SmallVideoDetail){
        mDetail = detail
        // The title argument is empty. The URL passes through StringUtils.getPhoto before
        // playback.
        video_view.setUp(StringUtils.getPhoto(detail.videoUrl), "")
        GlideUtitls.loadPhoto(this, video_view.posterImageView, detail.coverUrl, false)
        tv_admire.text = detail.likesCount
        tv_comment.text = detail.messageCount
        GlideUtitls.loadPhoto(this, iv_portrait, detail.headPhoto, false)
        tv_nick.text = detail.realName
        // For example, title "A" and topicsTitle "B" give "A  #B#".
        tv_info.text = "${detail.title}  #${detail.topicsTitle}#"
        handleFocus(detail.isFocus)
        val drawable = if ("1" == detail.isLikes){
            resources.getDrawable(R.mipmap.ic_dynamic_liked)
        }else{
            resources.getDrawable(R.mipmap.ic_video_play_admire)
        }
        tv_admire.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    /**
     * "1" gives the grey "已关注" label and disables the button. Any other value, null included,
     * gives the purple "+关注" label and enables it. The cast throws if the layout gives bt_focus a
     * different background.
     */
    private fun handleFocus(focus:String?){
        val button = (bt_focus.background as QMUIRoundButtonDrawable)
        if ("1" == focus){
            bt_focus.text = "已关注"
            bt_focus.setTextColor(Color.parseColor("#AAAAAA"))
            button.setBgData(BitmapUtils.createColorStateList(
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA")
            ))
        }else{
            bt_focus.text = "+关注"
            bt_focus.setTextColor(Color.WHITE)
            button.setBgData(BitmapUtils.createColorStateList(
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7")
            ))
        }
        bt_focus.background = button
        bt_focus.isEnabled = "1" != focus
    }

    override fun onPause() {
        super.onPause()
        // Stops every player whenever this screen leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun providerVMClass(): Class<VideoPlayViewModel>? = VideoPlayViewModel::class.java

    override fun getContentView(): Int = R.layout.activity_video_play

    private fun admire(){
        mDetail?.let {
            showProgressDialog()
            // No progress dialog is shown and no request is made while mDetail is null.
            mViewModel.admire(it.id, "34")
        }
    }

    private fun focus(){
        mDetail?.let {
            showProgressDialog()
            // The author's userId is sent with code "2". The observer treats every result other
            // than "34" as a follow.
            mViewModel.admire(it.userId, "2")
        }
    }

    @Subscribe
    fun onRefresh(event: CommentListRefreshEvent){
        // This reload shows no progress dialog. handleUi replaces mDetail and refreshes the
        // comment count in tv_comment.
        mViewModel.getDetail(mId)
    }
}
