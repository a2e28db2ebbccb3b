/*
 * Sets the login password in two steps on one screen: the first step checks the typed password,
 * then swaps the visible group of views for the step that takes an SMS code. A code request locks
 * the SMS button through its view tag, posts the user's phone number, and starts a 60-second
 * countdown only once the view model reports success. Commit posts the hashed password together
 * with the code. Observers in startObserve close the progress dialog, and a successful set updates
 * the cached user and closes the screen.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group
import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.account.viewmodel.LoginViewModel

import okhttp3.MultipartBody

class SetPwdActivity : BaseVMActivity<LoginViewModel>() {

    /**
     * Created anew each time the SMS lock is taken, but started only from the smsData observer, so
     * a failed request never starts a countdown.
     */
    private var mTimer: CountDownTimer? = null

    override fun initWidget() {
        super.initWidget()
        val mTopBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        mTopBar.setTitle("设置登录密码")
        val leftBackButton = mTopBar.addLeftBackImageButton()
        val drawable = leftBackButton.drawable
        DrawableCompat.setTint(drawable, Color.parseColor("#555555"))
        leftBackButton.setOnClickListener { finish() }

        //显示手机号
        findViewById<TextView>(R.id.tv_phone_hint).text = "验证码已通过短信发送至" + StringUtils.formatPhone(AccountHelper.getUser().tel)

        //清空密码
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            findViewById<EditText>(R.id.et_pwd).setText("")
        }

        //获取短信验证码
        findViewById<TextView>(R.id.bt_sms).setOnClickListener {
            getSmsCode()
        }

        //完成
        findViewById<Button>(R.id.bt_commit).setOnClickListener {
            commit()
        }

        //下一步
        findViewById<Button>(R.id.bt_next).setOnClickListener {
            // Passwords shorter than 6 characters are rejected here; the field keeps its text when
            // the second group is shown, because commit reads it again.
            val toString = findViewById<EditText>(R.id.et_pwd).text.toString()
            if (toString.isEmpty()) {
                ToastUtil.show("请输入密码")
                findViewById<EditText>(R.id.et_pwd).requestFocus()
                return@setOnClickListener
            }
            if (toString.length < 6) {
                ToastUtil.show("密码为6-20位字母、数字的组合")
                findViewById<EditText>(R.id.et_pwd).requestFocus()
                return@setOnClickListener
            }
            // Hides the first-step views and shows the code-entry step; nothing switches them
            // back, so the back button closes the screen.
            findViewById<Group>(R.id.group_first).gone()
            findViewById<Group>(R.id.group_commit).visibily()
        }
    }

    private fun getSmsCode() {
        // A non-null tag means a request is in flight or the countdown is running; it is cleared
        // only by onFinish or by an SMS error in onError.
        if (findViewById<TextView>(R.id.bt_sms).tag == null) {
            findViewById<TextView>(R.id.bt_sms).tag = true
            mTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The two empty strings add nothing, so 59000 ms remaining shows as "59s".
                    findViewById<TextView>(R.id.bt_sms).text = String.format("%s%s%d%s", "", "", millisUntilFinished / 1000, "s")
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.bt_sms).tag = null
                    findViewById<TextView>(R.id.bt_sms).text = "获取验证码"
                }
            }
            // The user's tel is required to be non-null here; the !! throws otherwise.
            requestSms(AccountHelper.getUser().tel!!)
        } else {
            Toast.makeText(this, "别激动,休息一下呗!", Toast.LENGTH_SHORT)
                .show()
        }
    }


    private fun requestSms(phone: String) {
        showProgressDialog()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(
                "tel",
                phone
            ).build()
        // The result arrives through smsData on success or through onError with TYPE_SMS on
        // failure.
        mViewModel.getSms(body)
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // A failed code request releases the lock so the code can be requested again at once. Other
        // error types leave it set.
        if (error.type == LoginViewModel.TYPE_SMS) {
            findViewById<TextView>(R.id.bt_sms).tag = null
        }
    }

    override fun startObserve() {
        super.startObserve()
        val viewModel = mViewModel
        viewModel.setData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show("设置成功")
            // the stored user now has a password, so Settings shows "已设置" on return
            AccountHelper.updateUserCache(AccountHelper.getUser().apply {
                // The password is hashed again from the field's current text, the same way commit
                // hashed it, so the cached value matches what was sent as long as the field is
                // unchanged.
                password = StringUtils.hashKeyForDisk(findViewById<EditText>(R.id.et_pwd).text.toString().trim())
            })
            finish()
        }
        viewModel.smsData.observe(this) {
            mTimer?.start()
            dismissProgressDialog()
            findViewById<EditText>(R.id.et_sms).requestFocus()
            ToastUtil.show("验证码发送成功")
        }

    }

    /**
     * 设置密码
     */
    private fun commit() {
        val sms = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        // Only an empty code is rejected; its length is left for the server to check.
        if (sms.isEmpty()) {
            ToastUtil.show("请输入验证码")
            return
        }
        showProgressDialog()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(
                "newPassWord",
                StringUtils.hashKeyForDisk(findViewById<EditText>(R.id.et_pwd).text.toString().trim())
            )
            .addFormDataPart("yzm", sms).build()
        mViewModel.setPwd(body)
    }

    override fun getContentView(): Int {
        return R.layout.activity_set_pwd
    }

    override fun onDestroy() {
        // Cancelling keeps pending ticks from calling findViewById on a destroyed activity.
        mTimer?.cancel()
        super.onDestroy()
    }

    override fun providerVMClass(): Class<LoginViewModel> {
        return LoginViewModel::class.java
    }
}
