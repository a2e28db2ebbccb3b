/*
 * Shows one activity's details, identified by the "param" string in the launch bundle. initBundle
 * keeps that id, and initData shows a progress dialog and requests the detail from the view model.
 * The detailData observer closes the dialog and fills the image, texts and WebView, while
 * scrolling fades the top bar over the first 180dp.
 */
package com.milavel.wanzhongfilm.ui.action.activity

import android.graphics.Color
import android.os.Bundle

import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.action.bean.ActionDetail
import com.milavel.wanzhongfilm.ui.action.viewmodel.ActionDetailViewModel
import kotlinx.android.synthetic.main.activity_action_detail.*

/**
 * @ClassName ActionDetailActivity
 * @Description 活动详情
 **/
class ActionDetailActivity : BaseVMActivity<ActionDetailViewModel>() {
    // Activity id; assigned only when the bundle has a non-empty "param", and read by initData.
    private lateinit var mId:String
    private lateinit var mLeftBtn: QMUIAlphaImageButton
    // Latest vertical scroll offset, clamped at zero before use.
    private var mDistance = 0
    override fun getContentView(): Int {
        return R.layout.activity_action_detail
    }

    // A missing or empty "param" shows a toast and returns false without calling super; otherwise
    // the id is stored and super decides the result.
    override fun initBundle(bundle: Bundle?): Boolean {
        val param = bundle?.getString("param")
        if (param.isNullOrEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        } else {
            mId = param
            return super.initBundle(bundle)
        }
    }

    override fun initWidget() {
        super.initWidget()
        topbar.setBottomDividerAlpha(0)
        val leftBtn = topbar.addLeftBackImageButton()
        leftBtn.setOnClickListener {
            finish()
        }
        mLeftBtn=leftBtn
        val drawable = mLeftBtn.getDrawable()
        // The bar starts transparent, so the back arrow is tinted white until setEvaluate switches
        // it to grey.
        DrawableCompat.setTint(drawable, Color.parseColor("#ffffff"))
        // 滚动 180dp 内标题栏由透明渐变为白色
        scrollView.addOnScrollChangedListener { who, l, t, oldl, oldt ->
            val top = TDevice.dipToPx(resources, 180f)

            mDistance = t
            if (mDistance < 0) mDistance = 0
            // Fraction of the 180dp range scrolled, clamped to 0..1; e.g. if 180dp is 540px, t =
            // 270 gives 0.5 and t = 600 gives 1.
            var value = mDistance.toFloat() / top
            if (value >= 1f) {
                value = 1f
            }
            if (value <= 0f) {
                value = 0f
            }
            setEvaluate(value)
        }
    }

    override fun providerVMClass(): Class<ActionDetailViewModel> {
        return ActionDetailViewModel::class.java
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        // The result arrives through detailData, and the progress dialog is dismissed only in that
        // observer.
        mViewModel.getDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.detailData.observe(this){
            dismissProgressDialog()
            handleUi(it)
        }
    }

    private fun handleUi(it: ActionDetail) {
        GlideUtitls.loadPhoto(this, iv_item, StringUtils.getPhoto(it.picUrl), false)
        tv_title.text=it.title
        tv_location.text="地点 : ${it.address}"
        tv_date.text="${it.startTime}至${it.endTime}"
        webview.loadPayUrlAsync(it.detailWebUrl, null)
    }

    // Above 0.85 the bar shows its divider, title and grey arrow, and at or below it they are
    // hidden with a white arrow. The background blends from transparent to white by the raw
    // fraction, separately from that threshold.
    private fun setEvaluate(fraction: Float) {
        if (fraction > 0.85f) {
            topbar.setBottomDividerAlpha(255)
            topbar.setTitle("活动详情")
            //设置toolbar
            mLeftBtn.apply {
                val drawable = getDrawable()
                DrawableCompat.setTint(drawable, Color.parseColor("#555555"))
            }
        } else {
            topbar.setTitle("")
            mLeftBtn.apply {
                val drawable = getDrawable()
                DrawableCompat.setTint(drawable, Color.parseColor("#FFFFFF"))
            }
            topbar.setBottomDividerAlpha(0)
        }
        topbar.setBackgroundColor(
            ColorUtil.getNewColorByStartEndColor(
                this,
                fraction,
                R.color.transparent, R.color.white
            )
        )
    }

}
