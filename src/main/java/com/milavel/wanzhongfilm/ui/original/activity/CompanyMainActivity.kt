/*
 * Builds a profile screen for one user and one company, whose ids arrive in the launch bundle.
 * initBundle must accept both ids before initWidget, startObserve and initData read the lateinit
 * fields. initData asks MeViewModel for personal info and company detail, and the LiveData
 * observers in startObserve write the results into the header views. Scrolling the app bar drives
 * handleTitleBarColorEvaluate, which recolors the top bar. A three-page ViewPager with tabs hosts
 * the company info, user main and dynamic list fragments.
 */
package com.milavel.wanzhongfilm.ui.original.activity

import android.graphics.Color
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.milavel.base.utils.BitmapUtils
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.main.viewmodel.MeViewModel
import com.milavel.wanzhongfilm.ui.account.bean.User
import com.milavel.wanzhongfilm.ui.dynamic.fragment.DynamicListFragment
import com.milavel.wanzhongfilm.ui.original.fragment.CompanyInfoFragment
import com.milavel.wanzhongfilm.ui.user.activity.PersonalDataActivity
import com.milavel.wanzhongfilm.ui.video.fragment.UserMainFragment
import io.github.iamyours.flingappbarlayout.AppBarLayout
import kotlinx.android.synthetic.main.activity_company_main.*
import kotlin.math.abs

class CompanyMainActivity : BaseVMActivity<MeViewModel>() {

    /**
     * Latest fade fraction, from 0 to 1, recorded only while the first pager page is showing.
     */
    private var mFraction = 0f
    /**
     * Absolute app bar offset in pixels from the last offset change.
     */
    private var mDistance = 0
    private var mUser: User? = null
    /**
     * Assigned only in a successful initBundle; reading it before that throws.
     */
    private lateinit var mUserId: String
    private lateinit var mCompanyId: String
    private lateinit var mTitleView: QMUIQQFaceView
    private lateinit var mLeftBtn: QMUIAlphaImageButton

    /**
     * Tab title and fragment for each pager page, rebuilt by injectDataToViewPager; the adapter
     * reads it by position.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()
    /**
     * Both ids must be present and non-empty; a missing or empty one shows a toast and returns
     * false without calling super, leaving the lateinit ids unset.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        val userId = bundle?.getString("userId")
        val companyId = bundle?.getString("companyId")
        if (!userId.isNullOrEmpty() && !companyId.isNullOrEmpty()) {
            mUserId = userId
            mCompanyId = companyId
            return super.initBundle(bundle)
        }
        ToastUtil.show("缺少参数")
        return false
    }

    override fun getContentView(): Int = R.layout.activity_company_main

    override fun providerVMClass(): Class<MeViewModel>? = MeViewModel::class.java
    override fun initWidget() {
        super.initWidget()
        // The title starts empty and white and the divider is hidden, to match the transparent bar
        // before any scrolling.
        findViewById<QMUITopBarLayout>(R.id.topbar).apply {
            mTitleView = setTitle("")
            mTitleView.setTextColor(Color.WHITE)
            setBottomDividerAlpha(0)

            mLeftBtn = addLeftBackImageButton().apply {
                setOnClickListener { finish() }
                DrawableCompat.setTint(drawable, Color.WHITE)
            }
        }
        // On one's own profile only the edit button shows; on anyone else's, the focus and chat
        // buttons show instead.
        if (mUserId == AccountHelper.getUserId()) {
            bt_focus.gone()
            bt_chat.gone()
            bt_editdata.visibily()
        } else {
            bt_focus.visibily()
            bt_chat.visibily()
            bt_editdata.gone()
        }
        // The title bar fades in over the first 120dp of scrolling
        layout_appbar.addOnOffsetChangedListener { _: AppBarLayout?, verticalOffset: Int ->
            val fullFadeOffDistance: Int = TDevice.dipToPx(resources, 120f)
            // verticalOffset is zero when the bar is expanded and grows negative as it collapses,
            // so abs gives the scrolled distance.
            mDistance = abs(verticalOffset)
            if (mDistance < 0)
                mDistance = 0
            // For example, if 120dp is 240px, an offset of -120 gives 0.5, and -300 gives 1.25,
            // which is clamped to 1 below.
            var alpha = mDistance / fullFadeOffDistance.toFloat()
            if (alpha >= 1)
                alpha = 1.0f
            handleTitleBarColorEvaluate(if (alpha > 0) alpha else 0f)
        }
        bt_editdata.setOnClickListener {
            startActivity(Intent(this@CompanyMainActivity, PersonalDataActivity::class.java))
        }
        bt_focus.setOnClickListener {
            if (checkLogin()) {
                // Passes the user id with the literal "2"; success comes back through focusData.
                mViewModel.focus(mUserId, "2")
            }
        }
        bt_chat.setOnClickListener {
            if (checkLogin()) chat()
        }
    }

    private fun chat() {
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            // Info results close the progress dialog opened in initData, then fill the counters,
            // the focus button and the badge.
            infoData.observe(this@CompanyMainActivity, Observer {
                dismissProgressDialog()
                handleUi(it)
            })
            // A successful focus switches the button to its "1" state without fetching the info
            // again.
            focusData.observe(this@CompanyMainActivity, Observer {
                dismissProgressDialog()
                ToastUtil.show("关注成功")
                handleFocus("1")
            })
            // Company detail sets the portrait and the name, but does not close the progress
            // dialog.
            companyData.observe(this@CompanyMainActivity, Observer {
                GlideUtitls.loadPhoto(this@CompanyMainActivity, iv_portrait, it.companyPic, false)
                tv_info.text=it.companyName
            })
        }
    }

    override fun initData() {
        super.initData()
        // Both requests start together; the pager is built at once from the ids and does not wait
        // for them.
        showProgressDialog()
        mViewModel.getPersonlInfo(mUserId)
        mViewModel.getCompanyDetail(mCompanyId)
        injectDataToViewPager()
    }

    private fun handleUi(user: User) {
        mUser = user
        tv_fans_count.text = user.fansCount
        tv_focus_count.text = user.focusCount
        tv_admire_count.text = user.likesCount
        // A null isFocus is treated as "0".
        handleFocus(user.isFocus ?: "0")
        // The substring checks run in order, so a rankId such as "34" shows the personal badge
        // even though it also contains "4".
        if (user.rankId.orEmpty().contains("3")) {
            iv_oauth.visibily()
            iv_oauth.setImageResource(R.mipmap.ic_oauth_personal)
        } else if (user.rankId.orEmpty().contains("4")) {
            iv_oauth.visibily()
            iv_oauth.setImageResource(R.mipmap.ic_oauth_institution)
        } else {
            iv_oauth.gone()
        }
    }

    /**
     * "1" greys the button out and disables it, so its click listener no longer fires; any other
     * value restores white text on a transparent background and enables it.
     */
    private fun handleFocus(focus: String) {
        val drawable =
            bt_focus.background as QMUIRoundButtonDrawable
        if ("1" == focus) {
            bt_focus.setText("已关注")
            bt_focus.setTextColor(Color.parseColor("#AAAAAA"))
            drawable.setBgData(
                BitmapUtils.createColorStateList(
                    Color.parseColor("#EAEAEA"), Color.parseColor(
                        "#EAEAEA"
                    ), Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA")
                )
            )
        } else {
            bt_focus.setText("+关注")
            bt_focus.setTextColor(Color.WHITE)
            drawable.setBgData(
                BitmapUtils.createColorStateList(
                    Color.parseColor("#00000000"), Color.parseColor(
                        "#00000000"
                    ), Color.parseColor("#00000000"),
                    Color.parseColor("#00000000")
                )
            )
        }
        // The drawable whose colors were just changed is set back as the background.
        bt_focus.background = drawable
        bt_focus.isEnabled = "1" != focus
    }

    private fun handleTitleBarColorEvaluate(fraction: Float) {
        // mFraction keeps only the fraction seen while the first page is current.
        if (viewPager.currentItem == 0)
            mFraction = fraction
        // Above 0.85 the text and the back icon turn dark and the divider appears; at or below
        // 0.85 they stay white and the divider stays hidden.
        if (fraction > 0.85f) {
            mTitleView.setTextColor(Color.parseColor("#333333"))
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#555555"))
            topbar.setBottomDividerAlpha(255)
        } else {
            mTitleView.setTextColor(Color.parseColor("#ffffff"))
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#FFFFFF"))
            topbar.setBottomDividerAlpha(0)
        }
        // The background blends from transparent toward bar_color_ed in step with fraction: 0 is
        // fully transparent and 1 is the full bar color.
        topbar.setBackgroundColor(
            ColorUtil.getNewColorByStartEndColor(
                this,
                fraction,
                R.color.transparent,
                R.color.bar_color_ed
            )
        )
    }

    /**
     * Page order sets tab order, and index 0 is the page whose scroll fraction is stored in
     * mFraction.
     */
    private fun injectDataToViewPager() {
        fragments.clear()
        fragments.add(Pair("资料", CompanyInfoFragment.newInstance(mCompanyId)))
        fragments.add(Pair("主页", UserMainFragment.newInstance(mUserId)))
        fragments.add(Pair("动态", DynamicListFragment.newInstance(mUserId)))

        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            // Returns the fragment instance created above, not a new one on each call.
            override fun getItem(position: Int): Fragment = fragments[position].second
            override fun getCount(): Int = fragments.size
            override fun getPageTitle(position: Int): CharSequence? = fragments[position].first
        }

        // The tabs take their labels from getPageTitle.
        tab_nav.setupWithViewPager(viewPager)
    }
}
