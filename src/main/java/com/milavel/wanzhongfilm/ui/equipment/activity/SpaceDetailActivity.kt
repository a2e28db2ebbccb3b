/*
 * Shows one venue's detail screen, reading its id from the bundle's "param" extra, posting it to
 * EquipmentDetailViewModel as a multipart form and drawing the returned EquipmentDetail. mId is
 * lateinit and set only in initBundle, so getData relies on initBundle having run first. The
 * detail observer stores the response in mDetail, which focus() needs before it can send a follow
 * request. The follow button's look is driven by a string flag, first from the loaded detail and
 * again after a successful follow. Both action buttons are gated by checkLogin.
 */
package com.milavel.wanzhongfilm.ui.equipment.activity

import android.graphics.Color
import android.os.Bundle
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.milavel.base.utils.BitmapUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.equipment.adapter.DetailImageAdapter
import com.milavel.wanzhongfilm.ui.equipment.bean.EquipmentDetail
import com.milavel.wanzhongfilm.ui.equipment.viewmodel.EquipmentDetailViewModel
import kotlinx.android.synthetic.main.activity_equipment_detail.*
import okhttp3.MultipartBody

class SpaceDetailActivity : BaseVMActivity<EquipmentDetailViewModel>() {
    /**
     * Assigned only in initBundle; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mId: String
    /**
     * Stays null until the first detail response arrives, and focus() does nothing while it is
     * null.
     */
    private var mDetail: EquipmentDetail? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing bundle and a missing "param" key both end up as an empty string, which the
        // check below rejects.
        mId = bundle?.getString("param", "") ?: ""
        // With an empty id the base initBundle is never called.
        if (mId.isEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }

        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        topbar.setTitle("场地详情")
        topbar.addLeftBackImageButton().apply {
            // Tints the back button's own drawable in place to grey.
            DrawableCompat.setTint(drawable, Color.parseColor("#555555"))
            setOnClickListener {
                finish()
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Focus and chat run only when checkLogin returns true.
        bt_focus.setOnClickListener {
            if (checkLogin()) {
                focus()
            }
        }
        bt_chat.setOnClickListener {
            if (checkLogin()) {
                chat()
            }
        }
    }

    override fun initData() {
        super.initData()
        getData()
    }

    override fun startObserve() {
        super.startObserve()
        // Each detail emission hides the progress dialog shown by getData and redraws the whole
        // screen from that detail.
        mViewModel.detailData.observe(this) {
            dismissProgressDialog()
            handleUI(it)
        }
        // Any emission here is treated as success, and the button flips to the followed state
        // locally without reloading the detail.
        mViewModel.focusData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show("关注成功！")
            handleFocus("1")
        }
    }

    private fun handleUI(detail: EquipmentDetail) {
        this.mDetail = detail

        // A new adapter is built on each detail response, replacing the previous image list.
        val adapter = DetailImageAdapter(this).apply {
            addAll(detail.teamPhoto)
        }
        recyclerView.adapter = adapter

        tv_title.text = detail.title
        GlideUtitls.loadPhoto(this, iv_portrait, StringUtils.getPhoto(detail.headPhoto), false)
        tv_location.text = "区域 : ${detail.city}"
        tv_price.text = "价格 : ${detail.money}元"
        tv_content.text = detail.describesPhone
        tv_nick.text = detail.realName
        handleFocus(detail.isFocus)
    }

    private fun handleFocus(isFocus: String) {
        // Assumes the button's background is a QMUIRoundButtonDrawable; any other background
        // throws ClassCastException here.
        val drawable = bt_focus.background as QMUIRoundButtonDrawable
        // Only the exact string "1" means followed; any other value, empty included, shows the
        // follow state.
        if ("1" == isFocus) {
            bt_focus.text = "已关注"
            bt_focus.setTextColor(Color.parseColor("#AAAAAA"))
            drawable.setBgData(
                BitmapUtils.createColorStateList(
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA")
                )
            )
        } else {
            bt_focus.text = "+关注"
            bt_focus.setTextColor(Color.WHITE)
            drawable.setBgData(
                BitmapUtils.createColorStateList(
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7")
                )
            )
        }
        bt_focus.background = drawable
        // Disabled once followed, so the button cannot send a second follow request from this
        // screen.
        bt_focus.isEnabled = "1" != isFocus
    }

    private fun getData() {
        showProgressDialog()
        // The form body carries a single "id" part holding mId.
        val params = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("id", mId)
        }.build()
        // The request is sent only when isInitialized() returns true.
        if (isInitialized()) {
            mViewModel.getDetail(params)
        }
    }

    private fun focus() {
        // Runs only after a detail has loaded; userId is taken from that detail and "2" is passed
        // through unchanged as the second argument.
        mDetail?.apply {
            showProgressDialog()
            mViewModel.focus(userId,"2")
        }
    }

    private fun chat() {

    }

    override fun getContentView(): Int = R.layout.activity_equipment_detail

    override fun providerVMClass(): Class<EquipmentDetailViewModel> =
        EquipmentDetailViewModel::class.java
}
