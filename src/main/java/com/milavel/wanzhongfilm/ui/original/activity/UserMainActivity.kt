/*
 * Shows one user's profile page: it takes the target user id from the launch bundle, loads that
 * user's info through MeViewModel to fill the header, and shows a UserMainFragment and a
 * DynamicListFragment as tabbed ViewPager pages. initBundle must succeed before initWidget and
 * initData run, because both read the lateinit mUserId. Scrolling the app bar gives a 0..1
 * fraction that blends the top bar from transparent to a solid color and switches the title and
 * back-icon tints. A follow request goes through the view model, and its focusData reply puts the
 * follow button into the followed, disabled state.
 */
package com.milavel.wanzhongfilm.ui.original.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Pair
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.milavel.base.utils.BitmapUtils
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.getDp
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.main.viewmodel.MeViewModel
import com.milavel.wanzhongfilm.ui.account.bean.User
import com.milavel.wanzhongfilm.ui.dynamic.fragment.DynamicListFragment
import com.milavel.wanzhongfilm.ui.music.activity.MusicBaseActivity
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.user.activity.PersonalDataActivity
import com.milavel.wanzhongfilm.ui.video.fragment.UserMainFragment
import de.hdodenhof.circleimageview.CircleImageView
import io.github.iamyours.flingappbarlayout.AppBarLayout
import kotlin.math.abs

class UserMainActivity : MusicBaseActivity() {
    /**
     * Set only in initBundle from the bundle's "param" string, and read by initWidget, initData
     * and the follow click.
     */
    private lateinit var mUserId : String
    private var mUser: User? = null
    private var mDistance = 0
    /**
     * Holds the last scroll fraction, recorded only while the first page is current.
     */
    private var mFraction = 0F
    private lateinit var mViewModel: MeViewModel
    private lateinit var mTitleView: QMUIQQFaceView
    private lateinit var mLeftBtn: QMUIAlphaImageButton
    private val fragments = ArrayList<Pair<String, Fragment>>()
    /**
     * Shows a toast and returns false when "param" is missing or empty, so mUserId stays unset.
     * Otherwise it stores the id and returns the base class result.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        val param = bundle?.getString("param")
        if (param.isNullOrEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }
        mUserId = param
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        // Registering the view model as a lifecycle observer lets it receive this activity's
        // lifecycle events.
        mViewModel = ViewModelProvider(this).get(MeViewModel::class.java)
        lifecycle.addObserver(mViewModel)
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        // setTitle returns the title view, which is kept so the scroll handler can recolor it.
        mTitleView = topbar.setTitle("")
        mTitleView.setTextColor(Color.WHITE)
        topbar.setBottomDividerAlpha(0)
        mLeftBtn = topbar.addLeftBackImageButton().apply {
            setOnClickListener {
                finish()
            }
        }
        // The back icon starts white to match the transparent bar at zero scroll.
        DrawableCompat.setTint(mLeftBtn.drawable, Color.WHITE)
        // On the logged-in user's own profile only the edit button shows. On anyone else's profile
        // the follow and chat buttons show instead.
        if(mUserId == AccountHelper.getUserId()) {
            findViewById<QMUIRoundButton>(R.id.bt_focus).gone()
            findViewById<QMUIRoundButton>(R.id.bt_chat).gone()
            findViewById<QMUIRoundButton>(R.id.bt_editdata).visibily()
        } else {
            findViewById<QMUIRoundButton>(R.id.bt_focus).visibily()
            findViewById<QMUIRoundButton>(R.id.bt_chat).visibily()
            findViewById<QMUIRoundButton>(R.id.bt_editdata).gone()
        }
        findViewById<AppBarLayout>(R.id.layout_appbar)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val heightPx: Int = TDevice.dipToPx(resources, 120F)
                mDistance = abs(verticalOffset)
                if (0 > mDistance) {
                    mDistance = 0
                }
                var f: Float = mDistance.toFloat() / heightPx.toFloat()
                if (f >= 1.0f) {
                    f = 1.0f
                }
                if (f <= 0.0f) {
                    f = 0.0f
                }
                handleTitleBarColorEvaluate(f)
            })
        findViewById<QMUIRoundButton>(R.id.bt_editdata).setOnClickListener {
            this.startActivity(Intent(
                this,
                PersonalDataActivity::class.java
            ))
        }
        findViewById<QMUIRoundButton>(R.id.bt_focus).setOnClickListener {
            // The follow request is sent only after checkLogin passes. Its reply comes back
            // through the focusData observer below.
            if (checkLogin()) {
                mViewModel.focus(mUserId, "2")
            }
        }
        findViewById<QMUIRoundButton>(R.id.bt_chat).setOnClickListener {
            if (checkLogin()) {
                chat()
            }
        }
        // Delivers the User requested in initData and closes the progress dialog opened there.
        mViewModel.infoData.observe(this) {
            dismissProgressDialog()
            handleUi(it)
        }
        // Any emission counts as a successful follow: it shows a toast and switches the button to
        // the followed state.
        mViewModel.focusData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show("关注成功")
            handleFocus("1")
        }
    }

    override fun initData() {
        super.initData()
        // The dialog stays up until infoData emits. The pager is built at once because its pages
        // need only the id.
        showProgressDialog()
        mViewModel.getPersonlInfo(mUserId)
        injectDataToViewPager()
    }

    /**
     * Fills the header from the loaded user. A null isFocus is treated as "0", which means not
     * followed.
     */
    private fun handleUi(it: User) {
        mUser = it
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(it.uName)
        GlideUtitls.loadPhoto(this, findViewById<CircleImageView>(R.id.iv_portrait), it.photoUrl, false)
        findViewById<TextView>(R.id.tv_fans_count).text = it.fansCount
        findViewById<TextView>(R.id.tv_focus_count).text = it.focusCount
        findViewById<TextView>(R.id.tv_admire_count).text = it.likesCount
        findViewById<TextView>(R.id.tv_info).text = if(it.labelInfo.isNullOrEmpty()) "这个人很神秘,什么都没有写..." else it.labelInfo
        handleFocus(it.isFocus?: "0")
        // These are substring tests on the rankId text, so any text containing "3" gets the
        // personal badge, even if it also has "4". A null rankId becomes empty and hides the
        // badge.
        val rankIds = it.rankId.orEmpty()
        if(rankIds.contains("3")) {
            findViewById<ImageView>(R.id.iv_oauth).visibily()
            findViewById<ImageView>(R.id.iv_oauth).setImageResource(R.mipmap.ic_oauth_personal)
        }else if(rankIds.contains("4")) {
            findViewById<ImageView>(R.id.iv_oauth).visibily()
            findViewById<ImageView>(R.id.iv_oauth).setImageResource(R.mipmap.ic_oauth_institution)
        } else {
            findViewById<ImageView>(R.id.iv_oauth).gone()
        }
    }

    /**
     * "1" gives grey text on a light grey fill and disables the button. Any other value gives
     * white text on a transparent fill and enables it. All four colors passed to
     * createColorStateList are equal, so the fill color does not vary by state.
     */
    private fun handleFocus(it:String){
        val bk = findViewById<QMUIRoundButton>(R.id.bt_focus).background as QMUIRoundButtonDrawable
        if("1" == it) {
            findViewById<QMUIRoundButton>(R.id.bt_focus).text = "已关注"
            findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.parseColor("#AAAAAA"))
            bk.setBgData(BitmapUtils.createColorStateList(
                Color.parseColor("#EAEAEA"),
                Color.parseColor("#EAEAEA"),
                Color.parseColor("#EAEAEA"),
                Color.parseColor("#EAEAEA")
            ))
        } else {
            findViewById<QMUIRoundButton>(R.id.bt_focus).text = "+关注"
            findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.WHITE)
            bk.setBgData(BitmapUtils.createColorStateList(
                Color.parseColor("#00000000"),
                Color.parseColor("#00000000"),
                Color.parseColor("#00000000"),
                Color.parseColor("#00000000")
            ))
        }
        // The changed drawable is assigned back to the button after setBgData.
        findViewById<QMUIRoundButton>(R.id.bt_focus).background = bk
        findViewById<QMUIRoundButton>(R.id.bt_focus).isEnabled = "1" != it
    }

    /**
     * Above 0.85 the bar uses a dark title, a grey back icon and a visible divider. At or below
     * 0.85 it uses white and hides the divider. The background is blended between transparent and
     * bar_color_ed by the fraction, so 0.5 gives the midpoint color.
     */
    private fun handleTitleBarColorEvaluate(fraction: Float) {
        // mFraction is updated only while page 0 is showing.
        if (findViewById<ViewPager>(R.id.viewPager).currentItem == 0) {
            mFraction = fraction
        }
        if (fraction > 0.85f) {
            mTitleView.setTextColor(Color.parseColor("#333333"))
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#555555"))
            findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(255)
        } else {
            mTitleView.setTextColor(Color.parseColor("#ffffff"))
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#FFFFFF"))
            findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(0)
        }
        findViewById<QMUITopBarLayout>(R.id.topbar).setBackgroundColor(
            ColorUtil.getNewColorByStartEndColor(
                this,
                fraction,
                R.color.transparent,
                R.color.bar_color_ed
            )
        )
    }

    private fun injectDataToViewPager() {
        // Clearing the list first keeps a repeat call from adding duplicate pages.
        fragments.clear()
        val mUserMainFragment = UserMainFragment.newInstance(mUserId)
        fragments.add(Pair("主页", mUserMainFragment))
        val mDynamicListFragment = DynamicListFragment.newInstance(mUserId)
        fragments.add(Pair("动态", mDynamicListFragment))
        // Both fragments are created up front and kept in the list. getItem returns those same
        // instances, and each tab title is the first value of its pair.
        findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position].second
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return fragments[position].first
            }
        }
        // The tabs are built from the adapter's getPageTitle values.
        findViewById<TabLayout>(R.id.tab_nav).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }

    override fun updateTrack() {
        super.updateTrack()
        // With a non-empty music queue the quick control is shown and parentview gets a 55dp
        // bottom margin. Otherwise the control is hidden and the margin is reset to 0. Assigning
        // layoutParams again makes the new margin take effect.
        if (MusicPlayer.getQueueSize() > 0) {
            showQuickControl(true)
            val layoutParams = findViewById<CoordinatorLayout>(R.id.parentview).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 55.getDp()
            findViewById<CoordinatorLayout>(R.id.parentview).layoutParams = layoutParams
        } else {
            showQuickControl(false)
            val layoutParams = findViewById<CoordinatorLayout>(R.id.parentview).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 0
            findViewById<CoordinatorLayout>(R.id.parentview).layoutParams = layoutParams
        }
    }

    private fun chat() {

    }

    /**
     * Supplies the layout that holds every view id looked up above.
     */
    override fun getContentView(): Int {
        return R.layout.activity_user_main
    }


}
