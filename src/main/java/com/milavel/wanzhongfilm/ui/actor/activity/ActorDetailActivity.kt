/*
 * Shows an actor's profile screen. The actor id comes from the launching bundle, and the view
 * model is asked for that actor's detail. When the detail arrives, it fills in the nickname, sets
 * the follow button's state and builds three tabbed pages. Scrolling the app bar drives the top
 * bar's background blend, its title and the back icon's tint. The follow and chat buttons act only
 * after a login check. A successful follow, reported through an observer, switches the button to
 * its followed state. The order matters: initBundle must set mId before initData sends the
 * request, and handleUI must store mDetail before the pages are built, because building them
 * dereferences it.
 */
package com.milavel.wanzhongfilm.ui.actor.activity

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
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.milavel.base.utils.BitmapUtils
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.actor.bean.ActorDetail
import com.milavel.wanzhongfilm.ui.actor.fragment.ActorDetailFragment
import com.milavel.wanzhongfilm.ui.actor.fragment.ActorGalleryListFragment
import com.milavel.wanzhongfilm.ui.actor.fragment.ActorVideoListFragment
import com.milavel.wanzhongfilm.ui.actor.viewmodel.ActorDetailViewModel

import io.github.iamyours.flingappbarlayout.AppBarLayout

import kotlin.math.abs

class ActorDetailActivity : BaseVMActivity<ActorDetailViewModel>() {

    /**
     * The actor id taken from the bundle's "param" entry; it is used for the detail request and
     * passed to the gallery and video pages.
     */
    private lateinit var mId: String
    /**
     * Stays null until the detail observer fires; focus() does nothing while it is null, and the
     * collapsed title reads its nickname.
     */
    private var mDetail: ActorDetail? = null
    /**
     * The absolute app bar offset in pixels from the latest scroll callback.
     */
    private var mDistance = 0
    private var mFraction = 0f
    private lateinit var mLeftBt: QMUIAlphaImageButton

    /**
     * When "param" is missing or empty, this shows a toast and returns false without setting mId;
     * otherwise it stores the id and returns the base class's result.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        val param = bundle?.getString("param") ?: ""
        if (param.isEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }
        this.mId = param
        return super.initBundle(bundle)
    }

    /**
     * Title and page pairs, rebuilt on each detail load; the adapter and the tab labels both read
     * this list by position, so list order is tab order.
     */
    val fragments = ArrayList<Pair<String, Fragment>>()

    override fun getContentView(): Int {
        return R.layout.activity_actor_detail
    }

    override fun initWidget() {
        super.initWidget()

        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar?.apply {
            setTitle("")
            setBottomDividerAlpha(0)
            setBackgroundColor(Color.parseColor("#00000000"))
            // The back button closes the screen, and it is kept in mLeftBt so the scroll handler
            // can retint it; it starts white to suit the transparent bar.
            val leftBt = addLeftBackImageButton().apply {
                setOnClickListener { finish() }
            }
            mLeftBt = leftBt
            DrawableCompat.setTint(leftBt.drawable, Color.parseColor("#ffffff"))
        }

        // Each button's action runs only when checkLogin returns true.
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

        // Title bar fades in over the first 120dp of app bar scrolling
        findViewById<AppBarLayout>(R.id.layout_appbar).addOnOffsetChangedListener { _, verticalOffset ->
            val total = TDevice.dipToPx(resources, 120f)
            mDistance = abs(verticalOffset)
            if (mDistance < 0) {
                mDistance = 0
            }
            // Example: at density 3 the total is 360px, so an offset of -180 gives 0.5, and -500
            // gives about 1.39, which is clamped to 1 below.
            var progress = mDistance / total.toFloat()
            if (progress >= 1) {
                progress = 1f
            }
            handleTitleBarColorEvaluate(if (progress <= 0) 0f else progress)
        }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        // The request carries the current user's id; its result arrives through detailData, which
        // is observed in startObserve.
        mViewModel.getDetail(mId, AccountHelper.getUserId())
    }

    override fun startObserve() {
        super.startObserve()
        // Both observers close the progress dialog opened by initData or focus.
        mViewModel.detailData.observe(this) {
            dismissProgressDialog()
            handleUI(it)
        }
        mViewModel.focusData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show("关注成功！")
            // This sets the followed state locally without fetching the detail again.
            handleFocus("1")
        }
    }

    private fun handleUI(it: ActorDetail) {
        mDetail = it
        // This must follow the assignment above, because the page builder dereferences mDetail
        // with !!.
        injectDataToViewPager()
        findViewById<TextView>(R.id.tv_nick).text = it.nickname
        handleFocus(it.isFocus)
    }

    /**
     * A value of "1" means followed: the button gets the followed label, muted colours and is
     * disabled; any other value, null included, gets the follow label, accent colours and is
     * enabled.
     */
    private fun handleFocus(focus: String?) {
        val background: QMUIRoundButtonDrawable =
            findViewById<QMUIRoundButton>(R.id.bt_focus).background as QMUIRoundButtonDrawable
        if ("1" == focus) {
            findViewById<QMUIRoundButton>(R.id.bt_focus).text = "已关注"
            findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.parseColor("#AAAAAA"))
            background.setBgData(
                BitmapUtils.createColorStateList(
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA")
                )
            )
        } else {
            findViewById<QMUIRoundButton>(R.id.bt_focus).text = "+关注"
            findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.WHITE)
            background.setBgData(
                BitmapUtils.createColorStateList(
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7")
                )
            )
        }
        findViewById<QMUIRoundButton>(R.id.bt_focus).background = background

        findViewById<QMUIRoundButton>(R.id.bt_focus).isEnabled = "1" != focus
    }

    /**
     * Above 0.85 the nickname title and a dark back icon appear; with the 360px total this happens
     * past 306px of scroll. The background is blended between the transparent and bar_color_ed
     * resources by the same fraction.
     */
    private fun handleTitleBarColorEvaluate(fraction: Float) {
        // The fraction is recorded only while the first page is showing.
        if (findViewById<ViewPager2>(R.id.viewPager).currentItem == 0) {
            this.mFraction = fraction
        }
        if (fraction > 0.85f) {
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(mDetail?.nickname)
            DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#555555"))
        } else {
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("")
            DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#FFFFFF"))
        }

        val newColor = ColorUtil.getNewColorByStartEndColor(
            this,
            fraction,
            R.color.transparent,
            R.color.bar_color_ed
        )
        findViewById<QMUITopBarLayout>(R.id.topbar).setBackgroundColor(newColor)
    }

    override fun providerVMClass() = ActorDetailViewModel::class.java

    private fun injectDataToViewPager() {
        fragments.clear()
        // The order of these adds gives tab positions 0, 1 and 2.
        fragments.add(Pair("主页", ActorDetailFragment.newInstance(mDetail!!)))
        fragments.add(Pair("相册", ActorGalleryListFragment.newInstance(mId)))
        fragments.add(Pair("视频", ActorVideoListFragment.newInstance(mId, mDetail!!)))

        findViewById<ViewPager2>(R.id.viewPager).apply {
            setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            // The adapter returns the stored fragment instances from the list by position.
            adapter = object : FragmentStateAdapter(this@ActorDetailActivity) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position].second
                }
            }
        }

        // The mediator labels each tab with its pair's title; it is attached after the adapter is
        // set, because TabLayoutMediator needs an adapter at attach time.
        TabLayoutMediator(
            findViewById(R.id.tab_nav),
            findViewById(R.id.viewPager),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = fragments[position].first
            }).attach()
    }

    /**
     * Does nothing until the detail has loaded; otherwise it sends the actor's userId with "2",
     * and the focusData observer closes the dialog.
     */
    private fun focus() {
        mDetail?.apply {
            showProgressDialog()
            mViewModel.focus(userId, "2")

        }
    }

    private fun chat() {

    }
}
