/*
 * Shows one literature work's detail screen, loading it through VideoDetailViewModel by the id
 * passed in the bundle and filling the header, chapter list, author row and like, collect and
 * follow buttons when detailData arrives. initWidget wires the collapsing header, whose scroll
 * offset fades the top bar from transparent to a solid bar with title. User actions (follow, like,
 * collect, comment, reply) go through login checks to view-model calls, and their LiveData results
 * flip the locally cached flags on mDetail instead of reloading. Whether a sent comment is a
 * top-level comment or a reply depends on mResponse, which is set by an EventBus ResponseComment
 * event and cleared by the bottom sheet's listener.
 */
package com.milavel.wanzhongfilm.ui.literature.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.milavel.base.share.ShareDialog
import com.milavel.base.utils.BitmapUtils
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideApp
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.BottomSheetBar
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.dynamic.bean.ResponseComment
import com.milavel.wanzhongfilm.ui.dynamic.fragment.DynamicCommentListFragment
import com.milavel.wanzhongfilm.ui.literature.adapter.LiteratureTableAdapter
import com.milavel.wanzhongfilm.ui.news.bean.CommentListRefreshEvent
import com.milavel.wanzhongfilm.ui.video.bean.VideoDetail
import com.milavel.wanzhongfilm.ui.video.viewmodel.VideoDetailViewModel

import de.hdodenhof.circleimageview.CircleImageView

import io.github.iamyours.flingappbarlayout.AppBarLayout

import jp.wasabeef.blurry.Blurry

import kotlin.math.absoluteValue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LiteratureDetailActivity : BaseVMActivity<VideoDetailViewModel>() {

    /**
     * Assigned only in initBundle. initWidget, initData and comment all read it, and reading a
     * lateinit property before it is assigned throws.
     */
    private lateinit var mId: String

    private lateinit var mTitleView: QMUIQQFaceView
    private lateinit var mLeftBtn: QMUIAlphaImageButton

    private lateinit var mSheetBar: BottomSheetBar
    /**
     * Stays null until detailData first delivers a detail. The share, follow, like and collect
     * handlers and admire itself do nothing while it is null.
     */
    private var mDetail: VideoDetail? = null
    /**
     * Non-null means the next commit from the sheet is sent as a reply to this comment instead of
     * as a top-level comment.
     */
    private var mResponse: ResponseComment? = null

    private var mAdapter: LiteratureTableAdapter? = null

    /**
     * Refuses to open the screen when "param" is missing or empty (for example a null bundle): it
     * shows a toast and returns false. Otherwise it stores the id and defers to the base class.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        val id = bundle?.getString("param")
        if (id.isNullOrEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }
        mId = id
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()

        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        mTitleView = topBar.setTitle("")
        topBar.setBottomDividerAlpha(0)
        val button = topBar.addLeftBackImageButton()
        DrawableCompat.setTint(button.drawable, Color.WHITE)
        button.setOnClickListener {
            finish()
        }
        mLeftBtn = button

        val header = findViewById<AppBarLayout>(R.id.layout_appbar)
        // Maps how far the app bar has collapsed onto a 0..1 fraction over 120dp. For example, at
        // a density where 120dp is 360px, an offset of -180 gives 180/360 = 0.5 and an offset of
        // -540 gives 1.5, clamped to 1.
        header.addOnOffsetChangedListener { _, verticalOffset ->
            val distanceLimit = TDevice.dipToPx(resources, 120f)
            mDistance = verticalOffset.absoluteValue
            // absoluteValue of Int.MIN_VALUE stays negative, so this keeps the distance at zero or
            // above.
            if (mDistance < 0) mDistance = 0

            var alpha = mDistance.toFloat() / distanceLimit
            if (alpha >= 1) {
                alpha = 1f
            }
            if (alpha <= 0f) {
                alpha = 0f
            }
            handleTitleBarColorEvaluate(alpha)
        }
        // Chapters are filled later by handleUi through resetItem. Until then the list is whatever
        // the adapter starts with.
        mAdapter = LiteratureTableAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_recommend).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycler_recommend).layoutManager =
            LinearLayoutManager(this)

        // Commit reads the sheet's current text and hands it to comment(), which decides between
        // comment and reply.
        val sheetBar = BottomSheetBar.delegation(this)
        sheetBar.setCommitListener {
            val comment = sheetBar.getCommentText()
            comment(comment)
        }
        // Clearing mResponse here means that, after this callback runs, the next commit goes out
        // as a top-level comment on this work again.
        sheetBar.setmListener {
            mResponse = null
        }
        mSheetBar = sheetBar

        findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            if (checkLogin()) {
                mSheetBar.show("我来评论..")
            }
        }
        // Flag "2" is the follow action, and its result is matched by the same value in the
        // admireData observer.
        findViewById<QMUIRoundButton>(R.id.bt_focus).setOnClickListener {
            if (!checkLogin()) {
                return@setOnClickListener
            }
            mDetail?.let {
                admire(it.userId, "2")
            }
        }
        findViewById<QMUIRoundButton>(R.id.bt_chat).setOnClickListener {
            if (!checkLogin()) {
                return@setOnClickListener
            }
            chat()
        }
        // Flag "13" is used for collect and "33" for like, each applied to the work's own id
        // rather than the author's userId.
        findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
            if (!checkLogin()) {
                return@setOnClickListener
            }
            mDetail?.let {
                admire(it.id, "13")
            }
        }
        findViewById<ImageView>(R.id.iv_like).setOnClickListener {
            if (!checkLogin()) {
                return@setOnClickListener
            }
            mDetail?.let {
                admire(it.id, "33")
            }
        }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            mDetail?.let {
                share()
            }
        }

        // The comment list is keyed by the same id used to load the detail.
        addFragment(com.milavel.base.R.id.fragment_container, DynamicCommentListFragment.create(mId))
    }

    /**
     * Above 0.85 the bar shows the title, a divider and a dark back icon. At 0.85 or below it
     * shows no title, no divider and a white icon that stays visible over the blurred cover. The
     * title comes from mDetail, so it is null if scrolling happens before the detail loads.
     */
    private fun handleTitleBarColorEvaluate(fraction: Float) {
        if (fraction > 0.85f) {
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(mDetail?.title)
            findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(255)
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#555555"))
        } else {
            findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(0)
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("")
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#FFFFFF"))
        }

        // Runs on every offset change, independent of the 0.85 switch. The background blends
        // continuously, from fully transparent at 0 to bar_color_ed at 1.
        findViewById<QMUITopBarLayout>(R.id.topbar).setBackgroundColor(
            ColorUtil.getNewColorByStartEndColor(
                this, fraction, R.color.transparent, R.color.bar_color_ed
            )
        )
    }

    /**
     * The progress dialog is dismissed in the detailData observer, so it stays up while the
     * request is pending.
     */
    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getData(mId)
    }

    override fun providerVMClass(): Class<VideoDetailViewModel> {
        return VideoDetailViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {

            detailData.observe(this@LiteratureDetailActivity) {
                dismissProgressDialog()
                handleUi(it)
            }
            // The emitted value is the flag that was passed to admire. Like and collect toggle
            // against the cached mDetail state rather than reading a server state, so the icons
            // stay in step with the local flags. Follow only ever moves to "1".
            admireData.observe(this@LiteratureDetailActivity) {
                dismissProgressDialog()
                if ("2" == it) {
                    ToastUtil.show("关注成功")
                    mDetail?.isFocus = "1"
                    handleFocus("1")
                } else if ("33" == it) {
                    if (mDetail?.isLikes == "1") {
                        ToastUtil.show("取消点赞成功")
                        findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.ic_dynamic_like)
                        mDetail?.isLikes = "0"
                    } else {
                        ToastUtil.show("点赞成功")
                        findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.ic_dynamic_liked)
                        mDetail?.isLikes = "1"
                    }
                } else if ("13" == it) {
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
            // On success, posts CommentListRefreshEvent and then ends with the sheet dismissed.
            commentData.observe(this@LiteratureDetailActivity) {
                dismissProgressDialog()
                ToastUtil.show("评论成功")
                EventBus.getDefault().post(CommentListRefreshEvent())
                mSheetBar.show("我来评论..")
                mSheetBar.dismiss()
            }
            responseData.observe(this@LiteratureDetailActivity) {
                dismissProgressDialog()
                ToastUtil.show("回复成功")
                EventBus.getDefault().post(CommentListRefreshEvent())
                mSheetBar.show("我来评论..")
                mSheetBar.dismiss()
            }
        }
    }

    /**
     * Stores the detail first, so later handlers and the title bar read this copy. The admire
     * results then mutate it in place.
     */
    private fun handleUi(detail: VideoDetail) {
        mDetail = detail
        mAdapter?.resetItem(detail.chapterList)

        blurBackground(detail.coverUrl)
        val portrait = findViewById<CircleImageView>(R.id.iv_portrait)
        GlideUtitls.loadPhoto(this, portrait, detail.headPhoto, false)
        findViewById<TextView>(R.id.tv_nick).text = detail.realName
        // Only the exact string "1" counts as true here and for collect and like. Null or any
        // other value selects the second state.
        if ("1" == detail.isOriginal) {
            findViewById<QMUIRoundButton>(R.id.bt_original).text = "原创"
        } else {
            findViewById<QMUIRoundButton>(R.id.bt_original).text = "转载"
        }
        if ("1" == detail.isCollect) {
            findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.ic_video_collected)
        } else {
            findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.ic_video_collect)
        }
        if ("1" == detail.isLikes) {
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.ic_dynamic_liked)
        } else {
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.ic_dynamic_like)
        }
        findViewById<TextView>(R.id.tv_title).text = detail.title
        findViewById<TextView>(R.id.tv_date).text = detail.addTime
        findViewById<TextView>(R.id.tv_playcount).text = "${detail.playsCount}次阅读"
        findViewById<TextView>(R.id.tv_content).text = detail.productInfo

        // Shares the same styling path as a follow success, so both the initial load and the
        // admire result render the button identically.
        handleFocus(detail.isFocus)
    }

    /**
     * The button's background is cast to QMUIRoundButtonDrawable, so the layout's bt_focus must
     * use that drawable or the cast throws.
     */
    private fun handleFocus(focus: String?) {
        val drawable =
            findViewById<QMUIRoundButton>(R.id.bt_focus).background as QMUIRoundButtonDrawable
        if ("1" == focus) {
            findViewById<QMUIRoundButton>(R.id.bt_focus).text = "已关注"
            findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.parseColor("#AAAAAA"))
            drawable.setBgData(BitmapUtils.createColorStateList(
                Color.parseColor("#EAEAEA"),
                Color.parseColor("#EAEAEA"),
                Color.parseColor("#EAEAEA"),
                Color.parseColor("#EAEAEA")
            ))
            drawable.setStrokeColors(BitmapUtils.createColorStateList(
                Color.parseColor("#EAEAEA"),
                Color.parseColor("#EAEAEA"),
                Color.parseColor("#EAEAEA"),
                Color.parseColor("#EAEAEA")
            ))

        } else {
            findViewById<QMUIRoundButton>(R.id.bt_focus).text = "+关注"
            findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.WHITE)
            drawable.setBgData(BitmapUtils.createColorStateList(
                Color.parseColor("#6243E7"),
                Color.parseColor("#6243E7"),
                Color.parseColor("#6243E7"),
                Color.parseColor("#6243E7")
            ))
        }
        findViewById<QMUIRoundButton>(R.id.bt_focus).background = drawable
        // Disabled once followed, so the follow handler is not reachable again and no unfollow
        // request is sent from this screen.
        findViewById<QMUIRoundButton>(R.id.bt_focus).isEnabled = "1" != focus
    }

    /**
     * Glide's submit().get() blocks until the bitmap is ready, so it runs on Dispatchers.IO. The
     * blur and the view update then run back in the launching context. Any exception leaves the
     * background image as it was.
     */
    private fun blurBackground(url: String) {
        launch {
            try {
                val image = withContext(Dispatchers.IO) {
                    GlideApp.with(this@LiteratureDetailActivity)
                        .asBitmap()
                        .load(StringUtils.getPhoto(url))
                        .submit()
                        .get()
                }
                Blurry.with(this@LiteratureDetailActivity)
                    .sampling(1)
                    .from(image)
                    .into(findViewById(R.id.iv_background))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Delivered through EventBus with a ResponseComment. It remembers the target for comment() and
     * opens the sheet with a reply prompt that carries the target's name.
     */
    @Subscribe
    fun onResponseComment(event: ResponseComment) {
        mResponse = event
        mSheetBar.show("回复：" + event.name)
    }

    /**
     * Every request carries the comment text and flag "53". A top-level comment adds avId and the
     * author as friendId, falling back to an empty friendId when the detail has not loaded. A
     * reply instead adds parentId and friendId taken from mResponse.
     */
    private fun comment(comment: String) {
        if (!checkLogin()) {
            return
        }

        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("comment", comment)
            .addFormDataPart("flag", "53")

        showProgressDialog()
        // mResponse is read twice with !! in the else branch. This relies on nothing clearing it
        // between this check and the build, which holds because all three happen on one call.
        if (mResponse == null) {
            builder.addFormDataPart("avId", mId)
            val friendId = mDetail?.userId ?: ""
            builder.addFormDataPart("friendId", friendId)
            mViewModel.comment(builder.build())
        } else {
            builder.addFormDataPart("parentId", mResponse!!.parentId)
            builder.addFormDataPart("friendId", mResponse!!.friendId)
            mViewModel.response(builder.build())
        }
    }

    private var mDistance = 0

    private var mShareDialog: ShareDialog? = null

    /**
     * The id is not checked here, only that some detail is loaded. The result comes back through
     * admireData.
     */
    fun admire(id: String, flag: String) {
        if (mDetail != null) {
            showProgressDialog()
            mViewModel.admire(id, flag)
        }
    }

    private fun chat() {

    }

    /**
     * The dialog is built once from the first loaded detail and reused, so later changes to
     * mDetail do not change its title, content, image or url.
     */
    private fun share() {
        mDetail?.let {
            if (mShareDialog == null) {
                mShareDialog =
                    ShareDialog(this, "123", null, false).title(it.title)
                        .content(it.productInfo)
                        .imageUrl(StringUtils.getPhoto(it.coverUrl))
                        .url(it.forwardUrl)
                        .with()
            }
            mShareDialog?.show()
        }
    }

    /**
     * Returning to this screen always closes any open share dialog and its progress indicator.
     */
    override fun onResume() {
        super.onResume()
        mShareDialog?.hideProgressDialog()
        mShareDialog?.dismiss()
    }

    override fun getContentView(): Int {
        return R.layout.activity_literature_detail
    }
}
