/*
 * Loads one crowdfunding project by the id passed in the launch bundle and shows it as a header
 * plus a two-tab pager. initBundle must store mId before initData sends it to the view model, and
 * a progress dialog stays up until the observer gets the detail. The top bar starts transparent
 * with a white back icon. As the app bar scrolls, the offset becomes a 0–1 fraction that blends
 * the bar's background. Past 0.85 the bar also shows mTitle, which stays empty until the detail
 * has loaded.
 */
package com.milavel.wanzhongfilm.ui.crowd.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Pair
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.SimpleToast
import com.milavel.base.utils.TDevice
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdDetail
import com.milavel.wanzhongfilm.ui.crowd.fragment.CrowdDetailFragment
import com.milavel.wanzhongfilm.ui.crowd.viewmodel.CrowdDetailViewModel
import io.github.iamyours.flingappbarlayout.AppBarLayout
import kotlin.math.abs

class CrowdDetailActivity : BaseVMActivity<CrowdDetailViewModel>() {
    /**
     * Absolute app bar offset in px from the last scroll callback, used as the numerator of the
     * fade fraction.
     */
    private var mDistance: Int = 0
    private var mTitle: String = ""
    private lateinit var mLeftBt: QMUIAlphaImageButton
    private lateinit var mId: String

    /**
     * When "param" is missing or empty, shows a toast and returns false without setting mId, so
     * any later read of the lateinit mId would throw.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        val param: String? = bundle?.getString("param")
        if (param.isNullOrEmpty()) {
            SimpleToast.show("缺少参数")
            return false
        }
        mId = param
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        // The bar starts fully transparent with no title or divider, which matches fraction 0 in
        // handleTitleBarColorEvaluate.
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("").setTextColor(Color.parseColor("#333333"))
        findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(0)
        findViewById<QMUITopBarLayout>(R.id.topbar).setBackgroundColor(Color.parseColor("#00000000"))
        mLeftBt = findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton()
        mLeftBt.setOnClickListener {
            finish()
        }
        // White tint for the back icon over the header while the bar is transparent;
        // handleTitleBarColorEvaluate switches it between grey and white later.
        DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#ffffff"))

        //监听滑动改变titlebar颜色
        findViewById<AppBarLayout>(R.id.layout_appbar).addOnOffsetChangedListener { _, verticalOffset ->
            val wmax = TDevice.dipToPx(resources, 120f)
            mDistance = abs(verticalOffset)
            if (mDistance < 0) {
                mDistance = 0
            }
            // wmax is the px value TDevice gives for 120dp. For example, with wmax 360, an offset
            // of -180 gives 0.5, and -500 gives 1.39, which is clamped to 1.
            var fraction = (mDistance.toFloat()) / wmax
            if (fraction >= 1f) {
                fraction = 1f
            }
            if (fraction <= 0f) {
                fraction = 0f
            }
            handleTitleBarColorEvaluate(fraction)
        }
    }

    /**
     * Above 0.85 the bar shows the loaded title, a full divider and a grey icon; at or below it,
     * all three revert. The background colour always comes from ColorUtil, given the fraction and
     * the transparent and bar_color_ed resources.
     */
    private fun handleTitleBarColorEvaluate(fraction: Float) {
        if (fraction > 0.85f) {
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(mTitle)
            findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(255)
            DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#555555"))
        } else {
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("")
            findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(0)
            DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#FFFFFF"))
        }
        findViewById<QMUITopBarLayout>(R.id.topbar).setBackgroundColor(ColorUtil.getNewColorByStartEndColor(
            this,
            fraction,
            R.color.transparent,
            R.color.bar_color_ed
        ))
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()
        // Each value emitted by detailData closes the dialog and rebuilds the header and pager.
        mViewModel.detailData.observe(this) {
            dismissProgressDialog()
            handleUi(it)
        }
    }

    private fun handleUi(crowdDetail: CrowdDetail) {
        GlideUtitls.loadPhoto(this, findViewById(R.id.iv_item), crowdDetail.coverUrl, false)
        findViewById<TextView>(R.id.tv_title).text = crowdDetail.title
        mTitle = crowdDetail.title
        findViewById<TextView>(R.id.tv_amount).text = "目标金额 : ${crowdDetail.totalMoney} 元"
        findViewById<TextView>(R.id.tv_date).text = "众筹时间 : ${crowdDetail.beginTime} 至 ${crowdDetail.endTime}"
        injectDataToViewPager(crowdDetail)
    }

    /**
     * Read lazily by the adapter and the tab mediator, so it must hold the current pairs before
     * they ask for a count, a fragment or a label.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()
    private fun injectDataToViewPager(crowdDetail: CrowdDetail) {
        // Clearing first keeps a second detail emission from adding a third and fourth tab; each
        // call builds new fragments and a new adapter.
        fragments.clear()
        // The first tab gets the detail web URL and the second gets userInfo, each tagged with a
        // different first argument.
        fragments.add(Pair("项目介绍", CrowdDetailFragment.newInstance("1", crowdDetail.detailWebUrl)))
        fragments.add(Pair("项目发起方", CrowdDetailFragment.newInstance("2", crowdDetail.userInfo)))
        findViewById<ViewPager2>(R.id.viewPager).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        findViewById<ViewPager2>(R.id.viewPager).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position].second
            }
        }
        // Created after the adapter is set, because TabLayoutMediator.attach throws if the
        // ViewPager2 has no adapter; tab labels come from the first element of each pair.
        TabLayoutMediator(findViewById(R.id.tab_nav), findViewById(R.id.viewPager)) { tab, position ->
            tab.text = fragments[position].first
        }.attach()
    }

    override fun getContentView(): Int {
        return R.layout.activity_crowd_detail
    }

    override fun providerVMClass(): Class<CrowdDetailViewModel> {
        return CrowdDetailViewModel::class.java
    }
}
