/*
 * Login entry screen that offers phone-number login and WeChat login, both gated by the
 * privacy-policy checkbox. checkedProtocol mirrors the box on each click, and while it is false
 * either login button only shows a toast. Phone login opens PhoneLoginActivity with PhoneLogin.SMS
 * passed as "param", and WeChat login resets App.isBind and finishes this screen on success. The
 * privacy link opens WebActivity on a fixed URL, while the protocalData observer opens the URL of
 * the first item it receives as the service agreement.
 */
package com.milavel.wanzhongfilm.ui.account.activity

import android.content.Intent
import androidx.lifecycle.Observer
import com.milavel.base.share.OpenBuilder
import com.milavel.base.view.SimplexToast
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.App
import com.milavel.wanzhongfilm.main.WebActivity
import com.milavel.wanzhongfilm.ui.account.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录主界面
 */
class LoginMainActivity : AccountBaseActivity<LoginViewModel>() {
    override fun getContentView() = R.layout.activity_login

    // Holds the service-agreement URL most recently received from protocalData.
    private var mUrl = ""
    // Starts false, so both login buttons stay blocked until the user ticks the box.
    private var checkedProtocol = false

    override fun initWidget() {
        super.initWidget()
        iv_back.setOnClickListener { finish() }
        phone_bg.setOnClickListener {
            if (checkedProtocol) {
                val param = PhoneLogin.SMS
                val intent = Intent(this, PhoneLoginActivity::class.java)
                intent.putExtra("param", param)
                startActivity(intent)
            } else {
                SimplexToast.show("请阅读并同意《隐私政策》")
            }
        }

        tv_protocal.setOnClickListener { getProtocol() }

        wechat_bg.setOnClickListener {
            if (checkedProtocol) {
                wechatLogin()
            } else {
                SimplexToast.show("请阅读并同意《隐私政策》")
            }
        }

        checkedProtocolBox.setOnClickListener {
            // The state is read after the click has already toggled the box, so the flag matches
            // what the user sees.
            checkedProtocol = checkedProtocolBox.isChecked
        }
    }

    private fun getProtocol() {
        val param =
            WebActivity.Params("隐私政策", "http://api.movieapp.example:8080/about/detailhelpPagePhone.do?id=3")
        val startIntent = Intent(this, WebActivity::class.java)
        startIntent.putExtra("param", param)
        startActivity(startIntent)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            protocalData.observe(this@LoginMainActivity, Observer {
                dismissProgressDialog()
                mUrl = it[0].url
                val param = WebActivity.Params("服务协议", mUrl)
                val startIntent = Intent(this@LoginMainActivity, WebActivity::class.java)
                startIntent.putExtra("param", param)
                startActivity(startIntent)
            })
        }
    }

    private fun wechatLogin() {
        // App.isBind is set to false before every WeChat login started from this screen.
        App.isBind = false
        OpenBuilder.with(this).useWechat("YOUR_WECHAT_APP_ID")
            .login(object :
                OpenBuilder.Callback {
                override fun onFailed() {
                    SimplexToast.show(getString(R.string.login_hint))
                }

                // The screen closes whatever boolean the callback passes in.
                override fun onSuccess(success: Boolean) {
                    finish()
                }
            })
    }

    override fun providerVMClass() = LoginViewModel::class.java

}
