/*
 * Shows the detail page of one video service, identified by the "param" string extra. initBundle
 * stores that id, initData shows a progress dialog and asks the view model for the detail, and the
 * detailData observer closes the dialog and fills the views through handleUI. handleUI also keeps
 * the detail for the buy button, which opens BuyVideoServiceActivity with it once checkLogin
 * passes. Scrolling fades the top bar from transparent to white over the first 180 dp, and the
 * photo is loaded a second time to be blurred into the background.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideApp
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.video.bean.OriginSeriveDetail
import com.milavel.wanzhongfilm.ui.video.viewmodel.OriginServiceMakeDetailViewModel
import com.milavel.wanzhongfilm.view.OWebView
import de.hdodenhof.circleimageview.CircleImageView
import jp.wasabeef.blurry.Blurry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoServiceMakeDetailActivity :
    BaseVMActivity<OriginServiceMakeDetailViewModel>() {

    /**
     * Kept so setEvaluate can retint the arrow as the bar changes; it is assigned in initWidget,
     * so scroll callbacks must not run before that.
     */
    private lateinit var mLeftBtn: QMUIAlphaImageButton

    /**
     * Latest vertical scroll offset, clamped to zero or more before it is turned into the top-bar
     * fraction.
     */
    private var mDistance = 0

    /**
     * Set only when the "param" extra is non-empty.
     */
    private lateinit var mId: String
    /**
     * Null until the first detail arrives, and the buy button ignores clicks until then.
     */
    private var mDetail: OriginSeriveDetail? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        val string = bundle?.getString("param")
        // A missing or empty id shows a toast and returns false without calling super, so mId
        // stays uninitialised.
        if (string.isNullOrEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        } else {
            mId = string
        }
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_video_service_make_detail
    }

    override fun initWidget() {
        super.initWidget()

        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        // The bar starts in the same state setEvaluate gives at fraction zero: no divider and a
        // white arrow over the header image.
        topBar.setBottomDividerAlpha(0)
        mLeftBtn = topBar.addLeftBackImageButton()
        mLeftBtn.setOnClickListener {
            finish()
        }
        DrawableCompat.setTint(
            mLeftBtn.drawable,
            Color.parseColor("#ffffff")
        )

        val scrollView = findViewById<QMUIObservableScrollView>(R.id.scrollView)
        scrollView.addOnScrollChangedListener { _, _, y, _, _ ->
            val maxHeight = TDevice.dipToPx(resources, 180f)
            mDistance = y
            if (mDistance < 0) {
                mDistance = 0
            }
            var fraction = mDistance / maxHeight.toFloat()
            if (fraction >= 1) {
                fraction = 1f
            }
            if (fraction <= 0) {
                fraction = 0f
            }
            setEvaluate(fraction)
        }

        findViewById<QMUIRoundButton>(R.id.bt_buy).setOnClickListener {
            // Clicks before the detail has loaded do nothing.
            if (mDetail == null) return@setOnClickListener
            if (checkLogin()) {
                val intent = Intent(this, BuyVideoServiceActivity::class.java)
                // Passes the whole detail object under "param", not the id.
                intent.putExtra("param", mDetail)
                startActivity(intent)
            }
        }
    }

    override fun providerVMClass(): Class<OriginServiceMakeDetailViewModel>? {
        return OriginServiceMakeDetailViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // Every emission dismisses the dialog and redraws all fields from the new detail.
        mViewModel.detailData.observe(this, {
            dismissProgressDialog()
            handleUI(it)
        })
    }

    override fun initData() {
        super.initData()
        // The dialog is closed only by the detailData observer.
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    private fun handleUI(detail: OriginSeriveDetail) {
        mDetail = detail
        val photo = findViewById<QMUIRadiusImageView>(R.id.iv_item)
        GlideUtitls.loadPhoto(this, photo, detail.photoUrl, false)
        blurBackground(detail.photoUrl)
        findViewById<TextView>(R.id.tv_title).text = detail.title
        // Renders the price as "¥" + price + "元起".
        findViewById<TextView>(R.id.tv_price).text = "¥${detail.price}元起"
        val portrait = findViewById<CircleImageView>(R.id.iv_portrait)
        GlideUtitls.loadPhoto(this, portrait, detail.logoUrl, false)
        findViewById<TextView>(R.id.tv_nick).text = detail.serviceName
        findViewById<TextView>(R.id.tv_phone).text = "电话：${detail.linkPhone}"
        findViewById<TextView>(R.id.tv_wechat).text = "QQ/微信：${detail.wechat}"

        // Loads the detail page URL with an empty completion callback.
        findViewById<OWebView>(R.id.webview).loadPayUrlAsync(detail.detailWebUrl) {
        }

    }

    /**
     * 模糊背景
     */
    private fun blurBackground(url: String) {
        // Runs in the activity's own coroutine scope, so results are applied back on its
        // dispatcher after the IO step.
        this@VideoServiceMakeDetailActivity.launch {
            var bitmap: Bitmap? = null
            //submit().get() 会阻塞，所以在 IO 线程加载 Bitmap
            try { // 加载可能失败
                bitmap = withContext(Dispatchers.IO) {
                    GlideApp.with(this@VideoServiceMakeDetailActivity)
                        .asBitmap()
                        .load(StringUtils.getPhoto(url))
                        .submit().get()
                }
            } catch (e: Exception) {
                // If the bitmap fails to load, the background is left unchanged.
                return@launch
            }
            // Any error from Blurry is swallowed. Sampling 6 shrinks the bitmap before blurring.
            try {
                Blurry.with(this@VideoServiceMakeDetailActivity)
                    .sampling(6)
                    .from(bitmap)
                    .into(findViewById<ImageView>(R.id.iv_background))
            } catch (e: Exception) {

            }
        }
    }

    private fun setEvaluate(f: Float) {
        // Above 0.85 the bar is treated as opaque: the divider shows, the title appears, and the
        // arrow turns grey to stay visible on white.
        if (f > 0.85f) {
            findViewById<QMUITopBarLayout>(R.id.topbar)
                .setBottomDividerAlpha(255)
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("视频服务详情")
            DrawableCompat.setTint(
                mLeftBtn.drawable,
                Color.parseColor("#555555")
            )
        } else {
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("")
            DrawableCompat.setTint(
                mLeftBtn.drawable,
                Color.parseColor("#FFFFFF")
            )
            findViewById<QMUITopBarLayout>(R.id.topbar)
                .setBottomDividerAlpha(0)
        }
        // The background colour is recomputed from f between transparent and white on every
        // scroll, whichever branch ran.
        findViewById<QMUITopBarLayout>(R.id.topbar)
            .setBackgroundColor(
                ColorUtil.getNewColorByStartEndColor(
                    this, f,
                    R.color.transparent, R.color.white
                )
            )
    }

}
