/*
 * Shows one sale listing fetched by id: initBundle stores the id, initData passes it to getDetail,
 * and the detailData observer fills the views and saves the result in mDetail. Scrolling
 * interpolates the top bar from transparent to a solid colour over 180dp, switching the title and
 * back-icon tint once past 0.85 of that distance. The buy button opens MusicSelectUseActivity with
 * mDetail when the stored rankId contains "3" or "4". Otherwise it reloads personal info, and the
 * infoData observer repeats that rank check before offering identity verification.
 */
package com.milavel.wanzhongfilm.ui.original.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideApp
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicSelectUseActivity
import com.milavel.wanzhongfilm.ui.user.activity.OAuthMainActivity
import com.milavel.wanzhongfilm.ui.video.bean.OriginSeriveDetail
import com.milavel.wanzhongfilm.ui.video.viewmodel.OriginServiceMakeDetailViewModel
import com.milavel.wanzhongfilm.view.OWebView

import de.hdodenhof.circleimageview.CircleImageView

import jp.wasabeef.blurry.Blurry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiteratureSaleDetailActivity : BaseVMActivity<OriginServiceMakeDetailViewModel>() {

    private lateinit var mLeftBtn: QMUIAlphaImageButton
    /**
     * Assigned only when the bundle's "param" is non-empty; being lateinit, reading it after
     * initBundle returned false would throw.
     */
    private lateinit var mId: String
    /**
     * Latest vertical scroll offset, clamped to zero or more before it is turned into a fraction.
     */
    private var mDistance: Int = 0
    /**
     * Stays null until the first detail arrives, so a buy tap before then passes null as the
     * "param" extra.
     */
    private var mDetail: OriginSeriveDetail? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        val param = bundle?.getString("param")
        // isNullOrEmpty smart-casts param to a non-null String, which lets it be assigned to mId
        // below.
        if (param.isNullOrEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }
        mId = param
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val topBar: QMUITopBarLayout = findViewById(R.id.topbar)
        topBar.setTitle("")
        topBar.setBottomDividerAlpha(0)
        val leftBtn = topBar.addLeftBackImageButton()
        // The bar starts transparent over the image header, so the back icon is tinted white until
        // the scroll handler switches it.
        DrawableCompat.setTint(leftBtn.drawable, Color.WHITE)
        leftBtn.setOnClickListener { finish() }
        mLeftBtn = leftBtn

        val scrollView: QMUIObservableScrollView = findViewById(R.id.scrollView)
        // Example: at a density of 2 the target is 360px; scrollY 324 gives 0.9, which is past
        // 0.85, so the title appears, while 306 gives exactly 0.85 and keeps the transparent
        // style.
        scrollView.addOnScrollChangedListener { _, _, scrollY, _, _ ->
            val targetOffset = TDevice.dipToPx(resources, 180f)
            mDistance = scrollY

            if (mDistance < 0) mDistance = 0

            // Shadows the lambda's scrollY parameter, now holding the fraction that the next two
            // checks clamp to the range 0 to 1.
            var scrollY = mDistance / (targetOffset).toFloat()

            if (scrollY >= 1) scrollY = 1f

            if (scrollY <= 0) scrollY = 0f

            handleTitleBarColorEvaluate(scrollY)
        }
        findViewById<QMUIRoundButton>(R.id.bt_buy).setOnClickListener {
            if (checkLogin()) {
                val rank = AccountHelper.getUser().rankId ?: ""
                // A substring match, so any rankId containing the digit, such as "13", also
                // qualifies.
                if (rank.contains("3") || rank.contains("4")) {
                    startActivity<MusicSelectUseActivity> ("param" to mDetail)
                } else {
                    showProgressDialog()
                    // The infoData observer finishes this path by storing the fresh user and
                    // repeating the rank check.
                    mViewModel.getPersonlInfo()
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    /**
     * Expects a fraction in 0..1; only values above 0.85 switch to the solid-bar title and dark
     * icon.
     */
    private fun handleTitleBarColorEvaluate(fraction: Float) {
        if (fraction > 0.85f) {
            val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
                topBar.setTitle(mDetail?.title)
                findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(255)
                DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#555555"))
        } else {
            findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(0)
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("")
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#FFFFFF"))

        }

        // The background blends on every call, independently of the 0.85 threshold, so the colour
        // changes smoothly while the title toggles at a single point.
        findViewById<QMUITopBarLayout>(R.id.topbar).setBackgroundColor(
            ColorUtil.getNewColorByStartEndColor(
                this,
                fraction,
                R.color.transparent,
                R.color.bar_color_ed
            )
        )
    }

    override fun getContentView(): Int {
        return R.layout.activity_literature_sale_detail
    }

    override fun providerVMClass(): Class<OriginServiceMakeDetailViewModel>? {
        return OriginServiceMakeDetailViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.detailData.observe(this) {
            // Closes the progress dialog opened in initData.
            dismissProgressDialog()
            handleUi(it)
        }

        mViewModel.infoData.observe(this) {
            dismissProgressDialog()
            // Saves the refreshed user so later taps test the updated rankId without reloading.
            AccountHelper.login(it)
            val rank = it.rankId ?: ""
            if (rank.contains("3") || rank.contains("4")) {
                startActivity<MusicSelectUseActivity>("param" to mDetail)
            } else {
                checkIdentify()
            }
        }
    }

    private fun handleUi(it: OriginSeriveDetail) {
        mDetail = it
        GlideUtitls.loadPhoto(this, findViewById<QMUIRadiusImageView>(R.id.iv_item), it.photoUrl, false)
        blurBackground(it.photoUrl)
        findViewById<TextView>(R.id.tv_title).text = it.title
        findViewById<TextView>(R.id.tv_author).text = "作者 : " + it.author
        findViewById<TextView>(R.id.tv_date).text = "时间 : " + it.addTime
        // Price is compared as a string; only exactly "0" shows as negotiable.
        if ("0" == it.price) {
            findViewById<TextView>(R.id.tv_price).text = "面议"
        } else {
            findViewById<TextView>(R.id.tv_price).text = "¥" + it.price + "元"
        }

        GlideUtitls.loadPhoto(this, findViewById<CircleImageView>(R.id.iv_portrait), it.logoUrl, false)
        findViewById<TextView>(R.id.tv_nick).text = it.serviceName
        findViewById<TextView>(R.id.tv_phone).text = "电话：" + (it.linkPhone)
        findViewById<TextView>(R.id.tv_wechat).text = "QQ/微信：" + (it.wechat)

        // The completion callback is empty, so nothing reacts when the page finishes loading.
        findViewById<OWebView>(R.id.webview).loadPayUrlAsync(it.detailWebUrl) {}
    }

    private fun blurBackground(url: String) {
        // submit().get() blocks, so the bitmap is fetched on the IO dispatcher and the blurred
        // result is applied back on the launching context.
        launch {
            try {
                val bmp = withContext(Dispatchers.IO) {
                    GlideApp.with(this@LiteratureSaleDetailActivity)
                        .asBitmap()
                        .load(StringUtils.getPhoto(url))
                        .submit().get()
                }
                Blurry.with(this@LiteratureSaleDetailActivity)
                    .sampling(6)
                    .from(bmp)
                    .into(findViewById<ImageView>(R.id.iv_background))
            } catch (e: Exception) {
                // the background simply stays unblurred if loading fails
            }
        }
    }

    /**
     * Shown only when refreshed info still lacks a qualifying rank; confirming opens
     * OAuthMainActivity, and cancelling or tapping outside just closes it.
     */
    private fun checkIdentify() {
        QMUIDialog.MessageDialogBuilder(this)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setMessage("为保证交易双方的安全性 请先认证制片方身份 ")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("确定") { dialog, _ ->
                startActivity<OAuthMainActivity>()
                dialog.dismiss()
            }
            .create(currentDialogStyle)
            .show()
    }
}
