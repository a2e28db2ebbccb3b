/*
 * Lets a user bind a phone number by first requesting an SMS code and then submitting the number
 * and code, both sent through LoginViewModel as multipart form bodies. Text watchers on both
 * fields keep the commit button enabled only while the phone passes StringUtils.isValidPhone and
 * the code is non-empty. The send button's tag acts as a shared in-flight flag: getSmsCode sets
 * it, the countdown's onFinish clears it, and onError clears it for error type 2. The 60-second
 * timer is built before the request but started only when smsData reports success. A successful
 * bind logs the returned User in through AccountHelper and then calls sendLocalReceiver.
 */
package com.milavel.wanzhongfilm.ui.account.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.bean.SmsCode
import com.milavel.wanzhongfilm.ui.account.bean.User
import com.milavel.wanzhongfilm.ui.account.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_bind_phone.*
import okhttp3.MultipartBody

/**
 * 手机号绑定页
 */
class BindPhoneActivity :
    AccountBaseActivity<LoginViewModel>() {
    override fun getContentView() = R.layout.activity_bind_phone

    /**
     * Countdown for the send button, rebuilt on each accepted SMS request, started by the smsData
     * observer and cancelled in onDestroy.
     */
    private var mTimer: CountDownTimer? = null

    override fun initWidget() {
        super.initWidget()
        val backButton = findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton()
        DrawableCompat.setTint(backButton.drawable, Color.parseColor("#555555"))
        backButton.setOnClickListener { finish() }

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkEnable()
            }
        }

        et_phone.addTextChangedListener(textWatcher)
        et_sms.addTextChangedListener(textWatcher)

        bt_sms.setOnClickListener { getSmsCode() }
        bt_commit.setOnClickListener { commit() }
    }

    /**
     * Both values are trimmed before checking, so a valid 11-digit number with an empty or blank
     * code still leaves commit disabled until a code is typed.
     */
    private fun checkEnable() {
        val phone = et_phone.text.toString().trim()
        val smsCode = et_sms.text.toString().trim()
        val enable = !TextUtils.isEmpty(phone) && StringUtils.isValidPhone(phone)
                && !TextUtils.isEmpty(smsCode)
        bt_commit.isEnabled = enable
    }

    private fun getSmsCode() {
        val phone = et_phone.text.toString()
        if (!StringUtils.isValidPhone(phone)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show()
            et_phone.requestFocus()
            return
        }

        // A non-null tag means a send is pending or the countdown is still running, so repeated
        // taps are refused with a toast.
        if (bt_sms.tag != null) {
            Toast.makeText(this, "别激动,休息一下呗!", Toast.LENGTH_SHORT).show()
            return
        }

        bt_sms.tag = true

        // 60000 ms in total with 1000 ms ticks, so the label counts down from about 59s toward 0s
        // before onFinish restores the text and clears the tag.
        mTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                bt_sms.text = String.format(
                    "%s%s%d%s",
                    "",
                    "",
                    millisUntilFinished / 1000, "s"
                )
            }

            override fun onFinish() {
                bt_sms.tag = null
                bt_sms.text = "获取验证码"
            }
        }

        requestSms(phone)
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        if (error.type == 2) {
            // 清除发送标记,允许再次获取验证码
            bt_sms.tag = null
        }
    }

    private fun requestSms(phone: String) {
        showProgressDialog()
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("tel", phone)
        // The reply comes back through the smsData observer on success, or through onError on
        // failure.
        mViewModel.getSms(builder.build())
    }

    private fun commit() {
        val phone = et_phone.text.toString().trim()
        val smsCode = et_sms.text.toString().trim()

        showProgressDialog()
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("tel", phone)
            .addFormDataPart("yzm", smsCode)
            .addFormDataPart("isBind", "1")
        // The result is delivered to the bindData observer, which dismisses the progress dialog
        // shown above.
        mViewModel.bind(builder.build())
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            bindData.observe(this@BindPhoneActivity, Observer<User> {
                dismissProgressDialog()
                AccountHelper.login(it)
                ToastUtil.show("绑定成功")
                sendLocalReceiver()
            })

            smsData.observe(this@BindPhoneActivity, Observer<SmsCode> {
                // The countdown begins only after the server confirms the send, so the button
                // stays blocked for the full 60 seconds from that point.
                mTimer?.start()
                dismissProgressDialog()
                et_sms.requestFocus()
                ToastUtil.show("验证码发送成功")
            })
        }
    }

    override fun providerVMClass() = LoginViewModel::class.java

    /**
     * The timer is cancelled before super.onDestroy so that no further tick or finish callback
     * writes to views of a destroyed activity.
     */
    override fun onDestroy() {
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }

}
