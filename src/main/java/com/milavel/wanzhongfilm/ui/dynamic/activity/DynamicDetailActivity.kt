/*
 * Shows one dynamic post in detail. It loads the post through the view model using the id from the
 * launch bundle, fills in the author header, text, pictures and video, and hosts the post's
 * comment list in a one-tab pager. Like, follow, comment, reply and share actions call the view
 * model, and the LiveData observers in startObserve update the icons, the counter and mDetail in
 * place. mDetail is lateinit and only set once the detail arrives, so each handler that reads it
 * checks isInitialized first. A ResponseComment event arms a reply by storing mResponse, and the
 * sheet's commit then sends either a new comment or a reply depending on it.
 */
package com.milavel.wanzhongfilm.ui.dynamic.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import cn.jzvd.Jzvd

import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.bean.ImgBean
import com.milavel.base.share.ShareDialog
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.SimpleToast
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.base.view.BottomSheetBar
import com.milavel.base.view.HJzvd
import com.milavel.base.view.PicturesLayout
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicDetail
import com.milavel.wanzhongfilm.ui.dynamic.bean.ResponseComment
import com.milavel.wanzhongfilm.ui.dynamic.fragment.DynamicCommentListFragment
import com.milavel.wanzhongfilm.ui.dynamic.viewmodel.DynamicDetailViewModel
import com.milavel.wanzhongfilm.ui.news.bean.CommentListRefreshEvent
import com.milavel.wanzhongfilm.view.AvatarView

import okhttp3.MultipartBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DynamicDetailActivity : BaseVMActivity<DynamicDetailViewModel>() {
    private lateinit var mSheetBar: BottomSheetBar
    /**
     * Reply target for the next send; null means the text becomes a new comment. It is set by
     * onResponseComment and cleared by the sheet's setmListener callback.
     */
    private var mResponse: ResponseComment? = null


    /**
     * Assigned in handleUI; the observers later change isFocus, isLikes and messageCount on it
     * directly.
     */
    private lateinit var mDetail: DynamicDetail
    private lateinit var mId: String

    /**
     * Tab titles paired with their fragments; the list is cleared and refilled on every detail
     * load.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()
    /**
     * Built lazily on the first share, so its content text reflects the detail as it was at that
     * moment.
     */
    private var mShareDialog: ShareDialog? = null

    /**
     * Toasts and returns false, without calling super, when the "param" id is missing or empty.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        val id = bundle?.getString("param")
        if (id.isNullOrEmpty()) {
            SimpleToast.show("缺少参数")
            return false
        }
        mId = id
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).apply {
            setTitle("动态详情")
            val btn = addLeftBackImageButton()
            DrawableCompat.setTint(btn.drawable, Color.parseColor("#555555"))
            btn.setOnClickListener { finish() }
        }

        mSheetBar = BottomSheetBar.delegation(this)
        mSheetBar.apply {
            // The commit button hands the sheet's text to comment(), which decides between comment
            // and reply.
            setCommitListener{
                comment(getCommentText())
            }
            // Clearing mResponse here makes the next send a plain comment again.
            setmListener{
                mResponse = null
            }
        }

        findViewById<ImageView>(R.id.iv_like).setOnClickListener {
            // A like sends the post id with flag "32"; any admire result other than "2" is handled
            // as a like toggle.
            if(checkLogin()&&this::mDetail.isInitialized){
                focus(mDetail.id,"32")
            }
        }


        findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            if(checkLogin()) {
                mSheetBar.show("我来评论..")
            }
        }

        findViewById<ImageView>(R.id.iv_share).setOnClickListener{
            share()
        }

        // A follow sends the author's userId with flag "2", which the admire observer recognises.
        findViewById<AppCompatImageView>(R.id.iv_addfriend).setOnClickListener{
            if(checkLogin()&&this::mDetail.isInitialized) {
                focus(mDetail.userId, "2")
            }
        }
    }

    override fun initData() {
        super.initData()
        // The getDetailData observer dismisses this dialog.
        showProgressDialog()
        mViewModel.getDetail(mId)
    }


    /**
     * Runs on every detail emission and resets each view, so reloads do not leave stale state
     * behind.
     */
    private fun handleUI(detail: DynamicDetail) {
        mDetail = detail
        injectDataToViewPager()
        findViewById<TextView>(R.id.tv_duration).text = detail.videoSize
        findViewById<AvatarView>(R.id.avatarview).setData(detail.userId,detail.headPhoto,detail.rankId)
        findViewById<TextView>(R.id.tv_nick).text = detail.realName
        findViewById<TextView>(R.id.tv_identity).text = detail.jobsName
        if(!detail.comment.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_content).visibily()
            findViewById<TextView>(R.id.tv_content).text = detail.comment
        }else{
            findViewById<TextView>(R.id.tv_content).gone()
        }
        // Flags are compared as the string "1"; any other value, null included, shows the unliked
        // icon.
        if (detail.isLikes == "1"){
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.ic_dynamic_liked)
        }else{
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.ic_dynamic_like)
        }
        if ("1" == detail.isFocus){
            findViewById<AppCompatImageView>(R.id.iv_addfriend).setImageResource(R.mipmap.ic_dynamic_friend)
            // Disabling the button after a follow leaves no way to trigger another follow from
            // this screen.
            findViewById<AppCompatImageView>(R.id.iv_addfriend).isEnabled = false
        }else{
            findViewById<AppCompatImageView>(R.id.iv_addfriend).setImageResource(R.mipmap.ic_dynamic_addfriend)
            findViewById<AppCompatImageView>(R.id.iv_addfriend).isEnabled = true
        }
        // Images are cleared first so that repeated loads do not append to the previous set.
        findViewById<PicturesLayout>(R.id.preview).removeAllImage()
        if(detail.picLIst.isNotEmpty()){
            findViewById<PicturesLayout>(R.id.preview).visibily()
            findViewById<PicturesLayout>(R.id.preview).setImage(
                detail.picLIst.map { ImgBean(StringUtils.getPhoto(it.imgUrl)) }.toTypedArray()
            )
        }else{
            findViewById<PicturesLayout>(R.id.preview).gone()
        }
        // The card and duration are hidden by default and shown only when videoUrl is non-empty,
        // so the duration set above is visible only for videos.
        findViewById<CardView>(R.id.cardview).gone()
        findViewById<TextView>(R.id.tv_duration).gone()
        if(detail.videoUrl.isNotEmpty()){
            findViewById<CardView>(R.id.cardview).visibily()
            findViewById<TextView>(R.id.tv_duration).visibily()
            findViewById<HJzvd>(R.id.video_view).setUp(StringUtils.getPhoto(detail.videoUrl),"")
            GlideUtitls.loadPhoto(this, findViewById<HJzvd>(R.id.video_view).posterImageView,StringUtils.getPhoto(detail.coverUrl),false)
        }
    }

    private fun injectDataToViewPager() {
        fragments.clear()
        // With messageCount 3 the title reads "全部回答（ 3条 ）"; the comment observer rebuilds this
        // same format.
        val total = "全部回答（ ${mDetail.messageCount}条 ）"
        val fragment = DynamicCommentListFragment.create(mId)
        fragments.add(Pair(total,fragment))
        // A new adapter is created on each load; it reads the fragments list, so getCount is 1.
        findViewById<ViewPager>(R.id.viewPager).adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getPageTitle(position: Int): CharSequence? {
                    return fragments[position].first
                }

                override fun getItem(position: Int): Fragment {
                    return fragments[position].second
                }

                override fun getCount(): Int = fragments.size
            }
        findViewById<TabLayout>(R.id.tab_nav).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }

    override fun startObserve() {
        super.startObserve()
        // Observers are registered only when the base class reports isInitialized().
        if(isInitialized()) {
            mViewModel.getDetailData().observe(this, Observer {
                dismissProgressDialog()
                handleUI(it)
            })

            mViewModel.getAdmireData().observe(this, Observer {
                dismissProgressDialog()
                // "2" marks a follow success. Any other result flips the like state from the local
                // copy, for example isLikes "1" becomes "0" with the unliked icon.
                if ("2" == it){
                    ToastUtil.show("关注成功")
                    findViewById<AppCompatImageView>(R.id.iv_addfriend).setImageResource(R.mipmap.ic_dynamic_friend)
                    mDetail.isFocus = "1"
                    findViewById<AppCompatImageView>(R.id.iv_addfriend).isEnabled = false
                }else{
                    if (mDetail.isLikes == "1"){
                        ToastUtil.show("取消点赞成功")
                        findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.ic_dynamic_like)
                        mDetail.isLikes = "0"
                    }else{
                        ToastUtil.show("点赞成功")
                        findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.ic_dynamic_liked)
                        mDetail.isLikes = "1"
                    }
                }

            })

            mViewModel.getCommentData().observe(this, Observer {
                dismissProgressDialog()
                ToastUtil.show("评论成功")
                // The event asks the comment list to reload. show is called with the default hint
                // before dismiss, so the last hint set is the plain comment hint rather than a
                // reply hint.
                EventBus.getDefault().post(CommentListRefreshEvent())
                mSheetBar.show("我来评论..")
                mSheetBar.dismiss()
                // The count is only bumped locally, and tab 0's title is refreshed to match;
                // replies leave it unchanged.
                mDetail.messageCount = mDetail.messageCount + 1
                findViewById<TabLayout>(R.id.tab_nav).getTabAt(0)?.text = "全部回答（ ${mDetail.messageCount}条 ）"
            })

            mViewModel.getResponseData().observe(this, Observer {
                dismissProgressDialog()
                ToastUtil.show("回复成功")
                EventBus.getDefault().post(CommentListRefreshEvent())
                mSheetBar.show("我来评论..")
                mSheetBar.dismiss()
            })
        }
    }

    /**
     * Stores the reply target and opens the sheet with a hint naming the person being answered.
     */
    @Subscribe
    fun onResponseComment(event: ResponseComment){
        mResponse = event
        mSheetBar.show("回复：${event.name}")
    }

    /**
     * Returns silently unless the user is logged in and the detail is loaded. Both paths send the
     * comment text and flag "52".
     */
    private fun comment(text:String){
        if (!checkLogin() || !this::mDetail.isInitialized) return

        val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("comment",text)
                .addFormDataPart("flag","52")

        showProgressDialog()
        // A local copy lets the null check smart-cast the mutable property.
        val response = mResponse
        // without a reply target the text is posted as a new comment on the dynamic
        if (response == null){
            body.addFormDataPart("avId", mId)
            // A null userId is sent as an empty friendId.
            body.addFormDataPart("friendId",mDetail.userId ?: "")
            mViewModel.comment(body.build())
        }else{
            body.addFormDataPart("parentId",response.parentId)
            body.addFormDataPart("friendId",response.friendId)
            mViewModel.response(body.build())
        }
    }


    /**
     * Shared by like and follow; only the flag tells them apart.
     */
    private fun focus(id:String,flag:String){
        showProgressDialog()
        mViewModel.admire(id,flag)
    }

    private fun share() {
        if (!this::mDetail.isInitialized) return
        if (mShareDialog == null) {
            // Text takes priority, then video, then pictures: a post with both text and video gets
            // "分享动态".
            val content = if (!TextUtils.isEmpty(mDetail.comment)) "分享动态" else if (!TextUtils.isEmpty(mDetail.videoUrl)) "分享动态视频" else "分享动态图片"
            mShareDialog = ShareDialog(this, "123", null, false)
                .title("光年传媒 - 专业的互联网影视综合服务平台")
                .content(content)
                .imageUrl(StringUtils.getPhoto(mDetail.coverUrl))
                .url(mDetail.forwardUrl)
                .with()
        }

        mShareDialog?.show()
    }

    /**
     * Closes any open share dialog when the screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        mShareDialog?.apply {
            hideProgressDialog()
            dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops and releases video playback whenever the activity leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun getContentView(): Int = R.layout.activity_dynamic_detail

    override fun providerVMClass(): Class<DynamicDetailViewModel>? = DynamicDetailViewModel::class.java
}
