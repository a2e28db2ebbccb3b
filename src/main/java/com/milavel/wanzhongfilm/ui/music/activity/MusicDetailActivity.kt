/*
 * Shows the detail screen for one music service item. initBundle reads the item id from the
 * "param" string, initWidget sets up the view model, top bar, scroll listener and buy button, and
 * initData then asks the view model for that id. Each value emitted by detailData goes to
 * handleUI, which fills the texts, images, blurred background and web page and keeps the detail
 * for the buy button and the collapsed title. Scrolling fades the top bar from transparent with a
 * white back icon to the bar color with a dark icon and the title.
 */
package com.milavel.wanzhongfilm.ui.music.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideApp
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.literature.adapter.LiteratureTableAdapter
import com.milavel.wanzhongfilm.ui.video.bean.OriginSeriveDetail
import com.milavel.wanzhongfilm.ui.video.viewmodel.OriginServiceMakeDetailViewModel
import com.milavel.wanzhongfilm.view.OWebView

import jp.wasabeef.blurry.Blurry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicDetailActivity :MusicBaseActivity() {

    private lateinit var mViewModel :OriginServiceMakeDetailViewModel
    private lateinit var mTitleView: QMUIQQFaceView
    private lateinit var mLeftBtn: QMUIAlphaImageButton
    private var mAdapter: LiteratureTableAdapter?=null
    /**
     * Set only in initBundle and read by initData, so initBundle has to have succeeded first.
     */
    private lateinit var mId: String
    /**
     * Stays null until detailData first emits; the buy button and the collapsed title read it.
     */
    private var mDetail: OriginSeriveDetail?=null

    override fun initBundle(bundle: Bundle?): Boolean {
        val stringValue = bundle?.getString("param")
        // A missing or empty id shows a toast and returns false without calling the base class.
        if(stringValue.isNullOrEmpty()){
            ToastUtil.show("缺少参数")
            return false
        }
        mId=stringValue
        return super.initBundle(bundle)
    }

    private var mDistance: Int = 0
    override fun initWidget() {
        super.initWidget()
        mViewModel=ViewModelProvider(this).get(OriginServiceMakeDetailViewModel::class.java)
        // Makes the view model receive this activity's lifecycle events.
        lifecycle.addObserver(mViewModel)
        subscribeUi()
        initTopBar()
        val scrollView = findViewById<QMUIObservableScrollView>(R.id.scrollView)
        scrollView.addOnScrollChangedListener { view, l, t, oldl, oldt ->
                val maxDistance = TDevice.dipToPx(resources, 180f)
                mDistance = t
                // Negative offsets, as from overscroll, count as zero so alpha never drops below
                // 0.
                if (mDistance < 0) {
                    mDistance = 0
                }
                var alpha = mDistance.toFloat() / maxDistance
                if (alpha >= 1f) {
                    alpha = 1f
                }
                handleTitleBarColorEvaluate(if (alpha <= 0f) 0f else alpha)
            }
        val btBuy=findViewById<QMUIRoundButton>(R.id.bt_buy)
        btBuy.setOnClickListener {
            if (checkLogin()){
                // Only after checkLogin passes does the whole detail go on as the "param" extra.
                startActivity(Intent(this,MusicSelectUseActivity::class.java).apply {
                    putExtra("param",mDetail)
                })
            }
        }
    }

    private fun initTopBar() {
        val titleBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        mTitleView=titleBar.setTitle("")
        titleBar.setBottomDividerAlpha(0)
        val navBtn = titleBar.addLeftBackImageButton()
        // White tint keeps the back arrow visible over the cover while the bar is still
        // transparent.
        DrawableCompat.setTint(navBtn.drawable, 0xffffffff.toInt())
        navBtn.setOnClickListener {
            finish()
        }
        mLeftBtn=navBtn
    }

    private fun handleTitleBarColorEvaluate(fraction: Float) {
        // Past 0.85 of the fade (about 459px at density 3) the title, divider and dark icon
        // appear; below it they are cleared again, while the background color is blended by
        // fraction on every call.
        if (fraction > 0.85f) {
            val titleBar = findViewById<QMUITopBarLayout>(R.id.topbar)
            titleBar.setTitle(mDetail?.title)
            findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(0xFF)
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#555555"))
        } else {
            findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(0x0)
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("")
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#FFFFFF"))
        }
        findViewById<QMUITopBarLayout>(R.id.topbar).setBackgroundColor(ColorUtil.getNewColorByStartEndColor(this, fraction, R.color.transparent, R.color.bar_color_ed))
    }

    override fun getContentView(): Int {
        return R.layout.activity_music_detail
    }

    override fun initData() {
        super.initData()
        mViewModel.getDetail(mId)
    }

    override fun showQuickControl(show: Boolean) {
        // The argument is ignored, so the quick control stays hidden on this screen.
        super.showQuickControl(false)
    }

    private fun subscribeUi() {
        mViewModel.detailData.observe(this, Observer {
            handleUI(it)
        })
    }

    private fun handleUI(detail: OriginSeriveDetail) {
        mDetail=detail
        GlideUtitls.loadPhoto(this,findViewById(R.id.iv_item),detail.photoUrl,false)
        blurBackground(detail.photoUrl)
        findViewById<TextView>(R.id.tv_title).text=detail.title
        findViewById<TextView>(R.id.tv_author).text="演唱："+detail.author
        findViewById<TextView>(R.id.tv_date).text="时间："+detail.addTime

        // A price of exactly "0" is shown as a negotiable price instead of an amount.
        if ("0"==detail.price){
            findViewById<TextView>(R.id.tv_price).text="面议"
        }else{
            findViewById<TextView>(R.id.tv_price).text="¥${detail.price}元"
        }
        GlideUtitls.loadPhoto(this,findViewById(R.id.iv_portrait),detail.logoUrl,false)
        findViewById<TextView>(R.id.tv_nick).text=detail.serviceName
        findViewById<TextView>(R.id.tv_phone).text="电话：${detail.linkPhone}"
        findViewById<TextView>(R.id.tv_wechat).text="QQ/微信：${detail.wechat}"
        findViewById<OWebView>(R.id.webview).loadPayUrlAsync(detail.detailWebUrl){}
    }

    private fun blurBackground(url: String){
        // The cover is fetched again as a bitmap for the blur, separately from the photo load in
        // handleUI.
        launch{
            // the cover is fetched off the main thread, then blurred into the background view
            val bitmap=try {
                // submit().get() blocks until Glide finishes, which is why it runs on the IO
                // dispatcher.
                withContext(Dispatchers.IO){
                    GlideApp.with(this@MusicDetailActivity).asBitmap().load(StringUtils.getPhoto(url)).submit().get()
                }
            } catch (e: Exception) {
                // A failed load or blur just ends the coroutine, leaving the background view as it
                // was.
                return@launch
            }
            try {
                Blurry.with(this@MusicDetailActivity).sampling(6).from(bitmap).into(findViewById(R.id.iv_background))
            } catch (e: Exception) {
                return@launch
            }
        }
    }



}
