/*
 * The me tab shows a header for the current user and a list of entries into the user centre.
 * onResume redraws the header from the stored account and asks MeViewModel for the profile. The
 * reply comes back through infoData and is drawn by showUser. Each entry checks login at click
 * time, so a tap while signed out opens the login screen instead of the target.
 */
package com.milavel.wanzhongfilm.main.tabs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.medicine.config.BaseVMFragment
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.main.viewmodel.MeViewModel
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.account.bean.User
import com.milavel.wanzhongfilm.ui.original.activity.UserMainActivity
import com.milavel.wanzhongfilm.ui.user.activity.AboutUsActivity
import com.milavel.wanzhongfilm.ui.user.activity.DraftActivity
import com.milavel.wanzhongfilm.ui.user.activity.MyCollectActivity
import com.milavel.wanzhongfilm.ui.user.activity.MyFansFocusActivity
import com.milavel.wanzhongfilm.ui.user.activity.MyPublishActivity
import com.milavel.wanzhongfilm.ui.user.activity.OAuthMainActivity
import com.milavel.wanzhongfilm.ui.user.activity.OrderListActivity
import com.milavel.wanzhongfilm.ui.user.activity.PersonalDataActivity
import com.milavel.wanzhongfilm.ui.user.activity.PublishCenterActivity
import com.milavel.wanzhongfilm.ui.user.activity.SettingActivity

/**
 * The "me" tab: the signed-in user's avatar and name (or a sign-in row) and the entries to the
 * user centre. Entries other than settings and about need a login.
 */
class MeTabFragment : BaseVMFragment<MeViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_tab_me

    override fun providerVMClass(): Class<MeViewModel> = MeViewModel::class.java

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Signed in: the own page; otherwise the login screen.
        entry(root, R.id.layout_me_header, UserMainActivity::class.java) {
            // The id is read on each tap, after the login gate has passed.
            it.putExtra("param", AccountHelper.getUserId())
        }
        entry(root, R.id.tv_me_personal_data, PersonalDataActivity::class.java)
        entry(root, R.id.tv_me_oauth, OAuthMainActivity::class.java)
        entry(root, R.id.tv_me_collect, MyCollectActivity::class.java)
        // MyFansFocusActivity opens on tab "param": 0 fans, 1 follows.
        entry(root, R.id.tv_me_fans, MyFansFocusActivity::class.java) { it.putExtra("param", 0) }
        entry(root, R.id.tv_me_focus, MyFansFocusActivity::class.java) { it.putExtra("param", 1) }
        entry(root, R.id.tv_me_publish, MyPublishActivity::class.java)
        entry(root, R.id.tv_me_center, PublishCenterActivity::class.java)
        entry(root, R.id.tv_me_draft, DraftActivity::class.java)
        entry(root, R.id.tv_me_order, OrderListActivity::class.java)
        entry(root, R.id.tv_me_setting, SettingActivity::class.java, false)
        entry(root, R.id.tv_me_about, AboutUsActivity::class.java, false)
    }

    override fun startObserve() {
        super.startObserve()
        // Observation is bound to the fragment's lifecycle, so updates arrive while the fragment
        // is started.
        mViewModel.infoData.observe(this) {
            // A reply for an account that has since signed out is dropped.
            if (AccountHelper.isLogin() && it.id == AccountHelper.getUserId()) {
                showUser(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The login state may have changed on another screen: show the stored user, then its
        // fresh profile.
        showUser(if (AccountHelper.isLogin()) AccountHelper.getUser() else null)
        if (AccountHelper.isLogin()) {
            // The fetched profile replaces the stored one when infoData delivers it.
            mViewModel.getPersonlInfo(AccountHelper.getUserId())
        }
    }

    private fun showUser(user: User?) {
        // Without a view (before it is created or after it is destroyed), nothing is drawn.
        val root = view ?: return
        val portrait = root.findViewById<ImageView>(R.id.iv_me_portrait)
        if (user == null) {
            portrait.setImageResource(R.drawable.ic_placeholder_icon)
            root.findViewById<TextView>(R.id.tv_me_nick).text = "登录 / 注册"
            root.findViewById<TextView>(R.id.tv_me_info).text = "登录后查看个人主页"
        } else {
            // false is the same switch Banner.radius sets, so the portrait is not rounded here.
            GlideUtitls.loadPhoto(requireContext(), portrait, user.photoUrl, false)
            // The name falls back to the phone number when uName is null or empty; counts show "0"
            // when they are missing.
            root.findViewById<TextView>(R.id.tv_me_nick).text =
                if (user.uName.isNullOrEmpty()) user.tel.orEmpty() else user.uName
            root.findViewById<TextView>(R.id.tv_me_info).text =
                "粉丝 ${user.fansCount ?: "0"}  关注 ${user.focusCount ?: "0"}  获赞 ${user.likesCount ?: "0"}"
        }
    }

    private fun entry(
        root: View, id: Int, clx: Class<out Activity>, login: Boolean = true,
        extras: (Intent) -> Unit = {}
    ) {
        root.findViewById<View>(id).setOnClickListener {
            // The gate runs on each tap, so a login made on another screen takes effect without
            // rebinding.
            if (login && !AccountHelper.isLogin()) {
                ToastUtil.show("请先登录")
                startActivity(Intent(requireContext(), LoginMainActivity::class.java))
                // The target activity isn't started; the user lands on the login screen.
                return@setOnClickListener
            }
            val intent = Intent(requireContext(), clx)
            // Extras are added before the start; the default lambda adds none.
            extras(intent)
            startActivity(intent)
        }
    }
}
