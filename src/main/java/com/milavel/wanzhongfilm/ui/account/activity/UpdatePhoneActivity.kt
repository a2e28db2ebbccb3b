/*
 * Lets the signed-in user change their phone number in two steps. The label shows the current
 * number from AccountHelper, and the user enters a new one and asks for a code, which sends "tel"
 * with "flag" 1. When smsData reports success, the first group of views is swapped for the commit
 * group and a 60-second countdown runs on the code button. Commit sends the new number and code to
 * bind, and bindData stores the returned user, posts LoginEvent(true) and closes the screen.
 */
package com.milavel.wanzhongfilm.ui.account.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.drawable.DrawableCompat
import com.lwjfork.code.CodeEditText
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.account.bean.LoginEvent
import com.milavel.wanzhongfilm.ui.account.viewmodel.LoginViewModel
import okhttp3.MultipartBody
import org.greenrobot.eventbus.EventBus

/**
 * Describe:验证手机号
 */
class UpdatePhoneActivity : BaseVMActivity<LoginViewModel>() {

    /**
     * Countdown for the code button, made per accepted request and cancelled in onDestroy.
     */
    private var mTimer: CountDownTimer? = null

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).apply {
            setBottomDividerAlpha(0)
            val back = addLeftBackImageButton()
            DrawableCompat.setTint(back.drawable, Color.parseColor("#555555"))
            back.setOnClickListener { finish() }
        }
        findViewById<Button>(R.id.bt_sms).setOnClickListener {
            getSmsCode()
        }
        // StringUtils.formatPhone formats the stored number for display.
        findViewById<TextView>(R.id.tv_label_01).text = "当前手机号${StringUtils.formatPhone(AccountHelper.getUser().tel)}"
        findViewById<Button>(R.id.bt_commit).setOnClickListener {
            commit()
        }
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            findViewById<EditText>(R.id.et_phone).setText("")
        }
    }

    private fun getSmsCode(){
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        if (!StringUtils.isValidPhone(phone)){
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show()
            findViewById<EditText>(R.id.et_phone).requestFocus()
            return
        }
        // The tag locks the button: it is set before the request and cleared by the timer's
        // onFinish or by onError; a press while it is set only shows a toast.
        if (findViewById<Button>(R.id.bt_sms).tag == null) {
            findViewById<Button>(R.id.bt_sms).tag = true
            //启动一个定时器
            mTimer = object : CountDownTimer(1 * 60 * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // With 45000 ms left, this shows "45s".
                    findViewById<Button>(R.id.bt_sms).text = String.format(
                        "%s%s%d%s",
                        "",
                        "",
                        millisUntilFinished / 1000,
                        "s"
                    )
                }

                override fun onFinish() {
                    findViewById<Button>(R.id.bt_sms).tag = null
                    findViewById<Button>(R.id.bt_sms).text = "获取验证码"
                }
            }
            requestSms(phone)
        } else {
            Toast.makeText(this, "别激动,休息一下呗!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun requestSms(phone: String) {
        showProgressDialog()
        val builder: MultipartBody.Builder =
            MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("tel", phone)
                .addFormDataPart("flag", "1")
        mViewModel.getSms(builder.build())
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // For error type 2 the timer was never started, so the lock is released here to let the
        // user ask again.
        if (error.type == 2){
            findViewById<Button>(R.id.bt_sms).tag = null
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            bindData.observe(this@UpdatePhoneActivity){
                dismissProgressDialog()
                ToastUtil.show("更换成功")
                // store the new number and let the account screens show it
                AccountHelper.login(it)
                EventBus.getDefault().post(LoginEvent(true))
                finish()
            }
            // Switches from the number-entry group to the code-entry group, starts the countdown
            // and focuses the code input.
            smsData.observe(this@UpdatePhoneActivity){
                //开启定时器
                mTimer?.start()
                dismissProgressDialog()
                findViewById<CodeEditText>(R.id.et_sms).requestFocus()
                ToastUtil.show("验证码发送成功")
                findViewById<Group>(R.id.group_first).gone()
                findViewById<Group>(R.id.group_commit).visibily()
            }
        }
    }

    /**
     * Reads the trimmed number and code and sends them as "tel" and "yzm" without checking their
     * format here; the progress dialog is closed by the bindData observer.
     */
    private fun commit(){
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val sms = findViewById<CodeEditText>(R.id.et_sms).text.toString().trim()
        showProgressDialog()
        val builder: MultipartBody.Builder =
            MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("tel", phone)
                .addFormDataPart("yzm", sms)
        mViewModel.bind( builder.build())
    }

    override fun getContentView(): Int  = R.layout.activity_update_phone

    override fun providerVMClass(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun onDestroy() {
        // Stops ticks from updating the button after the activity is destroyed.
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }


}
