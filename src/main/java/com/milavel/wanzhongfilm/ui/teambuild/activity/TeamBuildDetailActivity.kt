/*
 * Shows one team-build notice, fetched by the id passed in the launching bundle. initBundle stores
 * the id, initData posts it as a multipart form to TeamBuildViewModel, and the detailDetail
 * observer fills the header, poster info, photo list and follow button through handleUI. mDetail
 * stays null until the first non-null result arrives, and the share and follow paths check it
 * before acting. Following goes through the view model, and a focusData update switches the button
 * to its followed state. Coming back to the screen closes any share dialog left open.
 */
package com.milavel.wanzhongfilm.ui.teambuild.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.util.QMUIViewHelper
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
import com.milavel.wanzhongfilm.ui.equipment.adapter.DetailImageAdapter
import com.milavel.wanzhongfilm.ui.teambuild.bean.TeamBuildDetail
import com.milavel.wanzhongfilm.ui.teambuild.viewmodel.TeamBuildViewModel

import okhttp3.MultipartBody

class TeamBuildDetailActivity : BaseVMActivity<TeamBuildViewModel>() {
    override fun getContentView(): Int = R.layout.activity_team_build_detail

    override fun providerVMClass(): Class<TeamBuildViewModel> = TeamBuildViewModel::class.java

    /**
     * Set in initBundle before any network call; getDetail sends it as the "id" form part.
     */
    private lateinit var mId: String

    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle and a missing "param" key both give an empty id, which shows a toast and
        // returns false without calling super.
        mId = bundle?.getString("param") ?: ""
        if (mId.isEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setTitle("组讯详情")
        val backBtn = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(backBtn.drawable, Color.parseColor("#555555"))
        backBtn.setOnClickListener { finish() }

        // Tapping does nothing until a detail has loaded, since share() needs its title, text and
        // forward URL.
        topbar.addRightTextButton("分享", QMUIViewHelper.generateViewId())
            .setOnClickListener {
                mDetail?.let {
                    share()
                }
            }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        // Follow and chat act only when checkLogin() returns true.
        findViewById<QMUIRoundButton>(R.id.bt_focus).setOnClickListener {
            if (checkLogin()) {
                focus()
            }
        }
        findViewById<QMUIRoundButton>(R.id.bt_chat).setOnClickListener {
            if (checkLogin()) {
                chat()
            }
        }
    }

    override fun initData() {
        super.initData()
        getDetail()
    }


    override fun startObserve() {
        super.startObserve()

        // The two observers are registered only when isInitialized() returns true.
        if (isInitialized()) {
            mViewModel.run {
                detailDetail.observe(this@TeamBuildDetailActivity, Observer {
                    // The progress dialog opened by getDetail is closed even when the result is
                    // null and handleUI returns early.
                    dismissProgressDialog()
                    handleUI(it)
                })

                focusData.observe(this@TeamBuildDetailActivity) {
                    dismissProgressDialog()
                    ToastUtil.show("关注成功！")
                    // The value carried by focusData is not read; the button is always set to the
                    // followed state "1".
                    handleFocus("1")
                }
            }
        }
    }

    private fun handleUI(it: TeamBuildDetail?) {
        // A null detail leaves the screen and mDetail unchanged.
        if (it == null) return
        mDetail = it
        findViewById<TextView>(R.id.tv_title).text = it.title
        findViewById<TextView>(R.id.tv_date).text = "开机时间 : ${it.starTime}"
        findViewById<TextView>(R.id.tv_location).text = "拍摄地 : ${it.shootAddr}"
        findViewById<TextView>(R.id.tv_content).text = it.productInfo

        GlideUtitls.loadPhoto(this, findViewById(R.id.iv_portrait), it.headPhoto, false)
        findViewById<TextView>(R.id.tv_nick).text = it.realName

        // A new DetailImageAdapter is built on every result and filled with the teamPhoto list.
        findViewById<RecyclerView>(R.id.recyclerView).adapter =
            DetailImageAdapter(this).apply {
                addAll(it.teamPhoto)
            }

        handleFocus(it.isFocus)

    }

    /**
     * "1" is the only followed value; null or any other string gives the unfollowed look. The
     * button's existing QMUIRoundButtonDrawable is recolored in place, with one color for all four
     * states, and then set back as the background.
     */
    private fun handleFocus(isFocus: String?) {
        val drawable =
            findViewById<QMUIRoundButton>(R.id.bt_focus).background as QMUIRoundButtonDrawable
        if ("1" == isFocus) {
            findViewById<QMUIRoundButton>(R.id.bt_focus).text = "已关注"
            findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.parseColor("#AAAAAA"))
            drawable.setBgData(BitmapUtils.createColorStateList(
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
        // Once followed, the button is disabled, so the follow request cannot be sent again from
        // here.
        findViewById<QMUIRoundButton>(R.id.bt_focus).isEnabled = "1" != isFocus
    }

    private fun getDetail() {
        showProgressDialog()

        // The request carries the id as its only form part.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("id", mId)
            .build()

        mViewModel.getDetail(body)
    }

    /**
     * Holds the last non-null detail; share and focus return without acting while it is null.
     */
    private var mDetail: TeamBuildDetail? = null

    private fun focus() {
        mDetail?.run {
            showProgressDialog()
            // Sends the detail's userId with the fixed second argument "2"; the button changes
            // only when focusData reports success.
            mViewModel.focus(userId, "2")
        }
    }


    /**
     * Created on the first share and then reused, so it keeps the title, text, image and URL of
     * the detail shown at that time.
     */
    private var mShareDialog: ShareDialog? = null

    private fun share() {

        mDetail?.let {

            if (mShareDialog == null) {
                // With no team photos, an empty string goes to StringUtils.getPhoto instead of the
                // first photo's imgUrl.
                val image = if (it.teamPhoto.isNotEmpty()) {
                    it.teamPhoto[0].imgUrl
                } else {
                    ""
                }

                mShareDialog =
                    ShareDialog(this, "123", null, false)
                        .title(it.title)
                        .content(it.productInfo)
                        .imageUrl(StringUtils.getPhoto(image))
                        .url(it.forwardUrl).with()
            }

            mShareDialog?.show()
        }
    }

    /**
     * Each time the screen resumes, a share dialog made earlier has its progress hidden and is
     * dismissed; it stays cached for the next share.
     */
    override fun onResume() {
        super.onResume()
        mShareDialog?.let {
            it.hideProgressDialog()
            it.dismiss()
        }
    }

    private fun chat() {

    }
}
