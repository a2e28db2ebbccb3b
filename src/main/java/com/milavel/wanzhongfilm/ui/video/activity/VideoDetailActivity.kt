/*
 * Shows one video fetched by id. initBundle takes the id; initWidget wires the top bar, the
 * recommendation list, the comment fragment, the bottom comment bar and the action buttons;
 * initData starts the detail request. Results come back through four LiveData streams set up in
 * startObserve. detailData fills the screen through handleUi and stores the detail in mDetail,
 * which the follow, collect, like and share actions depend on. The bottom bar sends either a
 * top-level comment or a reply, depending on whether an EventBus ResponseComment has set
 * mResponse. Every request shows the progress dialog, and every observer dismisses it.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.milavel.base.share.ShareDialog
import com.milavel.base.utils.BitmapUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.BottomSheetBar
import com.milavel.base.view.HJzvd
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.dynamic.bean.ResponseComment
import com.milavel.wanzhongfilm.ui.dynamic.fragment.DynamicCommentListFragment
import com.milavel.wanzhongfilm.ui.news.bean.CommentListRefreshEvent
import com.milavel.wanzhongfilm.ui.video.adapter.VideoRecommendAdapter
import com.milavel.wanzhongfilm.ui.video.bean.VideoDetail
import com.milavel.wanzhongfilm.ui.video.viewmodel.VideoDetailViewModel
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.MultipartBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 视频详情
 */
class VideoDetailActivity : BaseVMActivity<VideoDetailViewModel>() {
    /**
     * Video id from the "param" extra; it is used both for the detail request and as the comment
     * fragment's key.
     */
    private lateinit var mId: String
    private lateinit var mSheetBar: BottomSheetBar
    /**
     * Stays null until detailData delivers, so the follow, collect, like and share clicks do
     * nothing before then.
     */
    private var mDetail: VideoDetail? = null
    /**
     * When non-null, the next submission is a reply to this comment instead of a comment on the
     * video.
     */
    private var mResponse: ResponseComment? = null
    private var mAdapter: VideoRecommendAdapter? = null
    /**
     * Created lazily on the first share, then reused.
     */
    private var mShareDialog: ShareDialog? = null

    /**
     * A null or empty id shows a toast and returns false without reaching super.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        val param = bundle?.getString("param")
        if (param.isNullOrEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }
        mId = param
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setBottomDividerAlpha(0)
        val button = topBar.addLeftBackImageButton()
        DrawableCompat.setTint(button.drawable, Color.WHITE)
        button.setOnClickListener { finish() }
        mAdapter = VideoRecommendAdapter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_recommend)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        //fragment
        addFragment(
            com.milavel.base.R.id.fragment_container,
            DynamicCommentListFragment.create(mId)
        )
        //回复弹窗
        val sheetBar = BottomSheetBar.delegation(this)
        // Submitting the bar routes its text through comment(), which checks login again and picks
        // comment or reply.
        sheetBar.setCommitListener {
            val commentText = sheetBar.commentText
            comment(commentText)
        }
        // This callback clears the pending reply target, so a later submission from the bar goes
        // out as a top-level comment.
        sheetBar.setmListener {
            mResponse = null
        }
        mSheetBar = sheetBar
        //评论
        findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            if (checkLogin()) {
                mSheetBar.show("我来评论..")
            }
        }
        //关注
        findViewById<QMUIRoundButton>(R.id.bt_focus).setOnClickListener {
            if (checkLogin()) {
                // The follow targets the video's author (userId), while collect and like below
                // target the video itself (id); the flag strings are echoed back by admireData to
                // select the matching branch.
                mDetail?.let { admire(it.userId, "2") }
            }
        }
        //分享
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // Sharing needs no login, only a loaded detail.
            if (mDetail != null) {
                share()
            }
        }
        //私信
        findViewById<QMUIRoundButton>(R.id.bt_chat).setOnClickListener {
            if (checkLogin()) {
                chat()
            }
        }
        //收藏
        findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
            if (checkLogin()) {
                mDetail?.let { admire(it.id, "11") }
            }
        }
        //点赞
        findViewById<ImageView>(R.id.iv_like).setOnClickListener {
            if (checkLogin()) {
                mDetail?.let { admire(it.id, "31") }
            }
        }
    }

    /**
     * The progress dialog shown here is dismissed by the detailData observer.
     */
    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getData(mId)
    }

    override fun startObserve() {
        super.startObserve()
        // The observer receives the flag that admire sent. Collect and like flip local state
        // instead of rereading it, so a like with isLikes "1" shows the cancel toast, sets the
        // unliked icon and stores "0".
        mViewModel.admireData.observe(this) {
            dismissProgressDialog()
            if ("2" == it) {
                ToastUtil.show("关注成功")
                // Follow only goes one way: handleFocus("1") also disables the button.
                mDetail?.isFocus = "1"
                handleFocus("1")
            } else if ("31" == it) {
                if (mDetail?.isLikes == "1") {
                    ToastUtil.show("取消点赞成功")
                    findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.ic_dynamic_like)
                    mDetail?.isLikes = "0"
                } else {
                    ToastUtil.show("点赞成功")
                    findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.ic_dynamic_liked)
                    mDetail?.isLikes = "1"
                }
            } else if ("11" == it) {
                if (mDetail?.isCollect == "1") {
                    ToastUtil.show("取消收藏成功")
                    findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.ic_video_collect)
                    mDetail?.isCollect = "0"
                } else {
                    ToastUtil.show("收藏成功")
                    findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.ic_video_collected)
                    mDetail?.isCollect = "1"
                }
            }
        }
        mViewModel.detailData.observe(this) {
            dismissProgressDialog()
            handleUi(it)
        }
        // Comment and reply successes both post CommentListRefreshEvent so the comment list
        // reloads, then close the bar after showing it with the default hint.
        mViewModel.commentData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show("评论成功")
            EventBus.getDefault().post(CommentListRefreshEvent())
            mSheetBar.show("我来评论..")
            mSheetBar.dismiss()
        }
        mViewModel.responseData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show("回复成功")
            EventBus.getDefault().post(CommentListRefreshEvent())
            mSheetBar.show("我来评论..")
            mSheetBar.dismiss()
        }
    }

    /**
     * Keeps the detail for the actions, then sets every view from it, so a later load redraws the
     * whole screen.
     */
    private fun handleUi(detail: VideoDetail) {
        mDetail = detail
        //推荐列表
        mAdapter?.resetItem(detail.videoList)
        //视频
        findViewById<HJzvd>(R.id.video_view).setUp(StringUtils.getPhoto(detail.videoUrl), "")
        // The poster is loaded onto the player's own posterImageView; coverUrl is passed as is,
        // while videoUrl goes through StringUtils.getPhoto.
        GlideUtitls.loadPhoto(
            this,
            findViewById<HJzvd>(R.id.video_view).posterImageView,
            detail.coverUrl, false
        )
        //头像
        GlideUtitls.loadPhoto(
            this,
            findViewById<CircleImageView>(R.id.iv_portrait),
            detail.headPhoto,
            false
        )
        //名称
        findViewById<TextView>(R.id.tv_nick).text = detail.realName
        // Any isOriginal value other than "1" shows the reposted label.
        if ("1" == detail.isOriginal) {
            findViewById<QMUIRoundButton>(R.id.bt_original).text = "原创"
        } else {
            findViewById<QMUIRoundButton>(R.id.bt_original).text = "转载"
        }
        //收藏
        if ("1" == detail.isCollect) {
            findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.ic_video_collected)
        } else {
            findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.ic_video_collect)
        }
        //点赞
        if ("1" == detail.isLikes) {
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.ic_dynamic_liked)
        } else {
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.ic_dynamic_like)
        }
        findViewById<TextView>(R.id.tv_title).text = detail.title
        findViewById<TextView>(R.id.tv_date).text = detail.addTime
        // The play count is followed by a fixed suffix, so playsCount 12 displays as "12次播放".
        findViewById<TextView>(R.id.tv_playcount).text = "${detail.playsCount}次播放"
        findViewById<TextView>(R.id.tv_content).text = detail.productInfo
        handleFocus(detail.isFocus)
    }

    /**
     * 处理关注状态
     */
    private fun handleFocus(status: String) {
        // The button's background must be a QMUIRoundButtonDrawable, or the cast below throws.
        val drawable = findViewById<QMUIRoundButton>(R.id.bt_focus).background
        val roundButtonDrawable = drawable as QMUIRoundButtonDrawable
        // Status "1" gives grey text, fill and stroke; any other value gives white text on the
        // accent fill and leaves the stroke as it was.
        if ("1" == status) {
            findViewById<QMUIRoundButton>(R.id.bt_focus).text = "已关注"
            findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.parseColor("#AAAAAA"))
            roundButtonDrawable.setBgData(
                BitmapUtils.createColorStateList(
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA")
                )
            )
            roundButtonDrawable.setStrokeColors(
                BitmapUtils.createColorStateList(
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA")
                )
            )
        } else {
            findViewById<QMUIRoundButton>(R.id.bt_focus).text = "+关注"
            findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.WHITE)
            roundButtonDrawable.setBgData(
                BitmapUtils.createColorStateList(
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7")
                )
            )
        }
        findViewById<QMUIRoundButton>(R.id.bt_focus).background = roundButtonDrawable
        // The button is clickable only while not followed.
        findViewById<QMUIRoundButton>(R.id.bt_focus).isEnabled = "1" != status
    }

    /**
     * 消息回复
     */
    @Subscribe
    fun onResponseComment(event: ResponseComment) {
        // Fired by EventBus with a comment to answer; it stores the target and opens the bar with
        // the replied-to name as its hint.
        mResponse = event
        mSheetBar.show("回复：${event.name}")
    }

    /**
     * 评论
     */
    private fun comment(commentText: String) {
        // Login is checked again here, because comment() also runs from the bar's commit callback.
        if (!checkLogin()) {
            return
        }
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("comment", commentText)
            .addFormDataPart("flag", "51")
        showProgressDialog()
        // Top-level comments name the video (avId) and its author; if the detail has not loaded,
        // friendId is sent as an empty string.
        if (mResponse == null) {
            builder.addFormDataPart("avId", mId)
            builder.addFormDataPart("friendId", mDetail?.userId ?: "")
            mViewModel.comment(builder.build())
        } else {
            // In a reply, the parentId and friendId come from the ResponseComment event instead of
            // the video.
            builder.addFormDataPart("parentId", mResponse!!.parentId)
            builder.addFormDataPart("friendId", mResponse!!.friendId)
            mViewModel.response(builder.build())
        }
    }

    /**
     * 关注、点赞、收藏
     */
    fun admire(id: String, flag: String) {
        // This guard also covers direct calls to this public method, so no progress dialog appears
        // unless a request is actually sent.
        if (mDetail != null) {
            showProgressDialog()
            mViewModel.admire(id, flag)
        }
    }

    /**
     * 分享
     */
    private fun share() {
        mDetail?.let {
            // The title, content, image and url are captured from the detail present at first
            // creation; later shares reuse the same dialog.
            if (mShareDialog == null) {
                mShareDialog = ShareDialog(
                    this, "123", null, false
                ).title(it.title)
                    .content(it.productInfo)
                    .imageUrl(StringUtils.getPhoto(it.coverUrl))
                    .url(it.forwardUrl)
                    .with()

            }
            mShareDialog?.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each time the activity resumes, an existing share dialog has its progress hidden and is
        // dismissed, so it does not stay open.
        mShareDialog?.let {
            it.hideProgressDialog()
            it.dismiss()
        }
    }

    /**
     * 私信
     */
    private fun chat() {

    }

    override fun getContentView(): Int {
        return R.layout.activity_video_detail
    }

    override fun setLightMode(): Boolean {
        return false
    }

    /**
     * The view model class handed to BaseVMActivity as the type behind mViewModel.
     */
    override fun providerVMClass(): Class<VideoDetailViewModel>? {
        return VideoDetailViewModel::class.java
    }


}
