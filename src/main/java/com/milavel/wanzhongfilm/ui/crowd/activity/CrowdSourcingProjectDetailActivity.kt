/*
 * Shows one crowdsourcing project's details by posting the id from the launch bundle as a
 * multipart form to the view model, then filling the views when the view model's detail LiveData
 * emits. The received bean is kept in mDetail, which both the follow button and the share dialog
 * read, so neither does anything until a detail has arrived. Following sends the publisher's user
 * id to the view model, and when focusData emits, the button is switched to its followed look by
 * the same handleFocus used for the first render. A progress dialog is shown before each request
 * and dismissed in the matching observer.
 */
package com.milavel.wanzhongfilm.ui.crowd.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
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
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.crowd.adapter.CrowdSourcingProjectDetailImageAdapter
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingProjectDetailBean
import com.milavel.wanzhongfilm.ui.crowd.viewmodel.CrowdSourcingProjectDetailViewModel

import okhttp3.MultipartBody

/**
 * 项目详情页
 */
class CrowdSourcingProjectDetailActivity : BaseVMActivity<CrowdSourcingProjectDetailViewModel>() {

    /**
     * getDetail reads this, so initBundle has to assign it first; reading a lateinit property
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mId: String

    /**
     * Built on the first share() and reused after that; onResume closes it.
     */
    private var mShareDialog: ShareDialog? = null

    /**
     * Holds the last detail received from the view model. It stays null until the first emission,
     * and focus() and share() do nothing while it is null.
     */
    var mDetail: CrowdSourcingProjectDetailBean? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle and a missing "param" key both give an empty string, which the check below
        // rejects.
        mId = bundle?.getString("param") ?: ""
        if (mId.isEmpty()) {
            ToastUtil.show("缺少参数")
            // Reports failure to the base class, so an empty id is never sent in a request.
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle("项目详情")
        val backBtn = topBar.addLeftBackImageButton()
        // Tints the default back arrow gray to match the top bar.
        DrawableCompat.setTint(backBtn.drawable, Color.parseColor("#555555"))
        backBtn.setOnClickListener { finish() }

        // The follow request is sent only when checkLogin() returns true.
        findViewById<QMUIRoundButton>(R.id.bt_focus).setOnClickListener { if (checkLogin()) { focus() } }

    }

    override fun initData() {
        super.initData()
        getDetail()
    }

    override fun startObserve() {
        super.startObserve()
        if (!isInitialized()) return
        mViewModel.let {
            // Each emission dismisses the progress dialog opened by getDetail and redraws the
            // whole page from the new bean.
            it.detailDetail.observe(this, Observer { data ->
                dismissProgressDialog()
                handleUI(data)
            })
            it.focusData.observe(this, Observer {
                dismissProgressDialog()
                ToastUtil.show("关注成功！")
                // Uses the same "1" flag the server sends for a followed publisher, so the button
                // looks and is disabled the same way. mDetail itself is not updated.
                handleFocus("1")
            })
        }
    }

    private fun getDetail(){
        showProgressDialog()
        // The id is the only form field, sent under the name "id".
        val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", mId)
        mViewModel.getDetail(body.build())
    }

    private fun handleUI(data: CrowdSourcingProjectDetailBean){
        // 保存数据
        mDetail = data
        // 刷新UI
        data?.let {
            val release = it.release
            findViewById<TextView>(R.id.tv_title).text = release.title
            findViewById<TextView>(R.id.tv_date).text = "开机时间 : ${release.starTime}"
            findViewById<TextView>(R.id.tv_location).text = "拍摄地 : ${release.city}"
            // An empty description falls back to the placeholder text.
            findViewById<TextView>(R.id.tv_content).text = if (release.detailsPhone.isEmpty()) "暂无简介..." else release.detailsPhone
            GlideUtitls.loadPhoto(this@CrowdSourcingProjectDetailActivity, findViewById(R.id.iv_portrait), release.headPhoto, false)
            findViewById<TextView>(R.id.tv_nick).text = release.realName
            handleFocus(release.isFocus)
            // A new adapter and layout manager are created on every emission, so a repeated detail
            // replaces the image list rather than adding to it.
            val adapter = CrowdSourcingProjectDetailImageAdapter(this@CrowdSourcingProjectDetailActivity)
            adapter.addAll(it.photoList)
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }
    }

    private fun focus(){
        mDetail?.let {
            showProgressDialog()
            // Follows the project's publisher by user id, not the project itself.
            mViewModel.focus(it.release.userId, "2")
        }
    }

    /**
     * data is the follow flag: "1" shows "已关注" and disables the button, so a second request can't
     * be sent. Any other value, including an empty one, shows the active "+关注" button.
     */
    private fun handleFocus(data: String){
        val bt = findViewById<QMUIRoundButton>(R.id.bt_focus)
        (bt.background as QMUIRoundButtonDrawable).also {
            if ("1" == data) {
                findViewById<QMUIRoundButton>(R.id.bt_focus).text = "已关注"
                findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.parseColor("#AAAAAA"))
                // All four colors are the same, so the background looks the same in every button
                // state.
                it.setBgData(BitmapUtils.createColorStateList(Color.parseColor("#EAEAEA"), Color.parseColor("#EAEAEA"), Color.parseColor("#EAEAEA"), Color.parseColor("#EAEAEA")))
            } else {
                findViewById<QMUIRoundButton>(R.id.bt_focus).text = "+关注"
                findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.WHITE)
                it.setBgData(BitmapUtils.createColorStateList(Color.parseColor("#6243E7"), Color.parseColor("#6243E7"), Color.parseColor("#6243E7"), Color.parseColor("#6243E7")))
            }
            findViewById<QMUIRoundButton>(R.id.bt_focus).background = it
            findViewById<QMUIRoundButton>(R.id.bt_focus).isEnabled = "1" != data
        }
    }

    /**
     * The dialog takes its title, text, image and link from the detail that exists on the first
     * call. Later details do not rebuild it.
     */
    private fun share() {
        mDetail?.let {
            if (mShareDialog == null) {
                val url = if (it.release.headPhoto.isNotEmpty()) it.release.headPhoto else ""
                mShareDialog = ShareDialog(this, "123", null, false)
                    .title(it.release.title)
                    .content(it.release.detailsPhone)
                    .imageUrl(StringUtils.getPhoto(url))
                    .url(it.release.forwardUrl)
                    .with()
            }

            mShareDialog?.show()
        }
    }

    /**
     * Each time the activity resumes, a share dialog that was created has its progress indicator
     * hidden and is dismissed.
     */
    override fun onResume() {
        super.onResume()
        mShareDialog?.let {
            it.hideProgressDialog()
            it.dismiss()
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_crowd_sourcing_project_detail
    }

    override fun providerVMClass(): Class<CrowdSourcingProjectDetailViewModel>? {
        return CrowdSourcingProjectDetailViewModel::class.java
    }

}
