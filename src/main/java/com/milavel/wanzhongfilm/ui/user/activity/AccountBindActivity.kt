/*
 * Shows the user's bound phone and WeChat account, and lets the user bind or unbind WeChat or go
 * on to change the phone number. handleUi reads the cached user from AccountHelper and sets both
 * the labels and the arrow visibility. bind and bindPhone then branch on that displayed state
 * rather than on the user object. Unbinding goes through BindAccountViewModel, and its unbindData
 * result clears the cached WeChat fields before redrawing. A LoginEvent received through EventBus
 * also redraws the screen.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.share.OpenBuilder
import com.milavel.base.view.SimplexToast
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.App
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.account.activity.UpdatePhoneActivity
import com.milavel.wanzhongfilm.ui.account.bean.LoginEvent
import com.milavel.wanzhongfilm.ui.user.viewmodel.BindAccountViewModel
import org.greenrobot.eventbus.Subscribe

/**
* 账号绑定
*/
class AccountBindActivity : BaseVMActivity<BindAccountViewModel>() {
    override fun getContentView(): Int {
        return R.layout.activity_account_bind
    }

    override fun providerVMClass(): Class<BindAccountViewModel> {
        return BindAccountViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setTitle("账号绑定")
        val back = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(back.drawable, Color.parseColor("#555555"))
        back.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_wechat).setOnClickListener {
            bind()
        }
        findViewById<TextView>(R.id.tv_phone).setOnClickListener {
            bindPhone()
        }
    }

    override fun initData() {
        super.initData()
        handleUi()
    }

    private fun handleUi(){
        val user = AccountHelper.getUser()
        findViewById<TextView>(R.id.tv_phone).text=user.tel
        // The 未绑定 text set here is compared in bind() to choose between binding and unbinding, so
        // the two strings must match exactly.
        if(user.wxName.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_wechat).text="未绑定"
            findViewById<ImageView>(R.id.iv_arrow_wechat).visibily()
            // With no WeChat bound, the phone arrow is hidden, and this makes bindPhone do
            // nothing.
            findViewById<ImageView>(R.id.iv_arrow_phone).gone()
        }else{
            findViewById<TextView>(R.id.tv_wechat).text=user.wxName
            findViewById<ImageView>(R.id.iv_arrow_phone).visibily()
        }
    }
    private fun bind(){
        // Decides from the displayed label, not from user.wxName; trim ignores surrounding
        // whitespace.
        if("未绑定"==findViewById<TextView>(R.id.tv_wechat).text.toString().trim()){
           wechatLogin()
        }else{
            // WeChat can only be unbound while a phone number is bound
            if(AccountHelper.getUser().tel.isNullOrEmpty())return
            // The dialog is dismissed in the unbindData observer when the unbind succeeds.
            showProgressDialog()
            mViewModel.unbind()
        }
    }
    private fun wechatLogin(){
                // Sets the shared App.isBind flag before the WeChat login starts. This screen
                // finishes on success, so it never reads the login result itself.
                App.isBind=true
                OpenBuilder.with(this)
                    .useWechat("YOUR_WECHAT_APP_ID")
                    .login(object : OpenBuilder.Callback{

                        // On failure the screen stays open and shows a hint.
                        override fun onFailed() {
                            SimplexToast.show(getString(R.string.login_hint))
                        }

                        // The success flag is ignored, so the screen closes on any success
                        // callback.
                        override fun onSuccess(success: Boolean) {
                           finish()
                        }

                    })
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.unbindData.observe(this){
            dismissProgressDialog()
            ToastUtil.show("解绑成功")
            // Changes the cached user in place so handleUi sees the unbound state; the empty
            // wxName counts as unbound through isNullOrEmpty.
            AccountHelper.getUser().apply {
                openids=""
                wxName=""
            }
            handleUi()
        }
    }

    /**
     * Redraws the labels and arrows from the cached user whenever a LoginEvent arrives.
     */
    @Subscribe
    fun onBind(event: LoginEvent){
        handleUi()
    }

    private fun bindPhone(){
        // The phone arrow acts as the gate: handleUi makes it visible when a WeChat name is bound
        // and hides it otherwise.
        if(findViewById<ImageView>(R.id.iv_arrow_phone).visibility==View.VISIBLE){
            startActivity(Intent(this,UpdatePhoneActivity::class.java))
        }
    }
}
