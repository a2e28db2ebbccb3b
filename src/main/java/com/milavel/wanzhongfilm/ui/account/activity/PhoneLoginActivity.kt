/*
 * Signs the user in with a phone number, using either a password or an SMS code; the mode comes
 * from the launch bundle and can be flipped from the top bar. Field edits re-run checkEnable,
 * which enables the commit button once the fields the current mode needs are non-empty. Code
 * requests go through getSmsCode, which holds a tag lock on the code button and a 60-second
 * countdown that starts only when the view model's smsData reports success. Login posts a
 * multipart form to the view model, and loginData then stores the account through AccountHelper
 * and runs logSucceed.
 */
package com.milavel.wanzhongfilm.ui.account.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.base.viewmodel.OnError
import com.milavel.base.viewmodel.OnException
import com.milavel.base.viewmodel.OnFinally
import com.milavel.base.viewmodel.OnResponse
import com.milavel.base.viewmodel.OnStart
import com.milavel.base.viewmodel.RequestState
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.bean.LoginEvent
import com.milavel.wanzhongfilm.ui.account.bean.User
import com.milavel.wanzhongfilm.ui.account.viewmodel.LoginViewModel
import okhttp3.MultipartBody
import org.greenrobot.eventbus.EventBus

class PhoneLoginActivity : AccountBaseActivity<LoginViewModel>() {

    /**
     * Current mode, read from the bundle and flipped by the top-bar text button; checkEnable,
     * switchLoginType and login all branch on it.
     */
    private lateinit var mLoginType: PhoneLogin
    /**
     * Set in initWidget before the first switchLoginType call, which writes its text.
     */
    private lateinit var mRightBtn: Button
    /**
     * Countdown for the code button, made anew on each accepted request and cancelled in
     * onDestroy.
     */
    private var mTimer: CountDownTimer? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        // "param" must be a serialized PhoneLogin; if it is missing or another type, a toast is
        // shown and false is returned without calling super.
        mLoginType = bundle?.getSerializable("param") as? PhoneLogin ?:run{
            ToastUtil.show("缺少参数")
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).apply {
            setBottomDividerAlpha(0)
            val back = addLeftBackImageButton()
            DrawableCompat.setTint(back.drawable, Color.parseColor("#555555"))
            back.setOnClickListener { finish() }
            // The label is filled in by switchLoginType; a click flips SMS and PWD and then resets
            // the form for the new mode.
            val right = addRightTextButton("", QMUIViewHelper.generateViewId()).apply {
                setOnClickListener {
                    mLoginType =
                        if (mLoginType == PhoneLogin.SMS) {
                            PhoneLogin.PWD
                        }else{
                            PhoneLogin.SMS
                        }
                    switchLoginType()
                }
            }
            mRightBtn = right
        }
        // Must run after mRightBtn is assigned, and before the saved username is restored, because
        // switchLoginType also clears the phone field.
        switchLoginType()
        // Key "username" is written by holdAccount after a successful login, so a returning user
        // sees their last number; defaults to "".
        val username = SharedPreferencesHelper[this, "username", ""]
        findViewById<EditText>(R.id.et_phone).setText(username)
        // One watcher is shared by all three fields, so any edit re-checks the commit button.
        val textWatcher  = object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkEnable()
            }
            override fun afterTextChanged(s: Editable?) {}
        }
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_pwd).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_sms).addTextChangedListener(textWatcher)
        findViewById<Button>(R.id.bt_commit).setOnClickListener {
            login()
        }
        findViewById<QMUIRoundButton>(R.id.bt_sms).setOnClickListener {
            getSmsCode()
        }
    }

    override fun initData() {
        super.initData()

    }

    /**
     * Checks trimmed text and ignores the field the mode does not use, e.g. in PWD mode, phone
     * "13800000000" with password "   " trims to empty and disables the button, whatever the SMS
     * field holds.
     */
    private fun checkEnable(){
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val pwd = findViewById<EditText>(R.id.et_pwd).text.toString().trim()
        val sms = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        val enable = if (mLoginType == PhoneLogin.SMS){
            !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(sms)
        }else{
            !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)
        }
        findViewById<Button>(R.id.bt_commit).isEnabled = enable
    }

    /**
     * Clears all three fields, including the phone, then sets the title for the current mode, puts
     * the other mode's name on the right button, and shows only that mode's input group.
     */
    private fun switchLoginType(){
        findViewById<EditText>(R.id.et_phone).setText(null)
        findViewById<EditText>(R.id.et_pwd).setText(null)
        findViewById<EditText>(R.id.et_sms).setText(null)
        when(mLoginType){
            PhoneLogin.PWD->{
                findViewById<TextView>(R.id.tv_label_00).text = "手机密码登录"
                mRightBtn.text = "验证码登录"
                findViewById<Group>(R.id.group_sms).gone()
                findViewById<Group>(R.id.group_pwd).visibily()
            }
            PhoneLogin.SMS->{
                findViewById<TextView>(R.id.tv_label_00).text = "手机号登录"
                mRightBtn.text = "手机密码登录"
                findViewById<Group>(R.id.group_sms).visibily()
                findViewById<Group>(R.id.group_pwd).gone()
            }
            else->{

            }
        }
    }

    /**
     * The button tag works as a lock: null means idle, true means a request or countdown is under
     * way; it is cleared by the timer's onFinish or by onError for a failed code request. The
     * phone is checked without trimming.
     */
    private fun getSmsCode(){
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        if (!StringUtils.isValidPhone(phone)){
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show()
            findViewById<EditText>(R.id.et_phone).requestFocus()
            return
        }
        if (findViewById<QMUIRoundButton>(R.id.bt_sms).tag == null){
            findViewById<QMUIRoundButton>(R.id.bt_sms).tag = true
            //启动一个定时器
            mTimer = object : CountDownTimer(1 * 60 * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // With 59000 ms left, this shows "59s".
                    findViewById<QMUIRoundButton>(R.id.bt_sms).text = String.format("%s%s%d%s","","",millisUntilFinished/1000,"s")
                }

                override fun onFinish() {
                    findViewById<QMUIRoundButton>(R.id.bt_sms).tag = null
                    findViewById<QMUIRoundButton>(R.id.bt_sms).text = "获取验证码"
                }
            }
            requestSms(phone)
        }else{
            Toast.makeText(this,"别激动,休息一下呗!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends the number as form field "tel"; the progress dialog is closed by the smsData observer.
     */
    private fun requestSms(phone: String) {
        showProgressDialog()
        val builder: MultipartBody.Builder =
            MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("tel", phone)
        val body: MultipartBody = builder.build()
        mViewModel?.getSms(body)
    }


    /**
     * The phone is trimmed before validation; an invalid number stops here with a toast and sends
     * nothing.
     */
    private fun login(){
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val pwd = findViewById<EditText>(R.id.et_pwd).text.toString().trim()
        val sms = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        if (!StringUtils.isValidPhone(phone)){
            ToastUtil.show("请输入合理的手机号")
            return
        }
        val builder: MultipartBody.Builder =
            MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userName", phone)
        // Only one credential is sent: PWD mode sends the result of StringUtils.hashKeyForDisk on
        // the password under "password", and SMS mode sends the code as typed under "yzm".
        if (mLoginType == PhoneLogin.PWD){
            val md5 = StringUtils.hashKeyForDisk(pwd)
            builder.addFormDataPart("password", md5)
        }else{
            builder.addFormDataPart("yzm", sms)
        }
        showProgressDialog()
        mViewModel.login(builder.build())
    }

    private fun handleResult(result:  RequestState<ApiResponse<User>>){
        when(result){
            is OnStart->{
                showProgressDialog()
            }
            is OnFinally->{
                dismissProgressDialog()
            }
            is OnError->{
                ToastUtil.show(result.response.msg)
            }
            is OnException->{
                ToastUtil.show(result.exception.message.toString())
            }
            is OnResponse->{
                loginResult(result.response.data)
            }
        }
    }

    private fun loginResult(user:User){
        val succeed = AccountHelper.login(user)
        if (succeed){
            logSucceed()
        }else{
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // A failed code request never starts the timer, so the tag is cleared here to allow
        // another request.
        if (error.type == LoginViewModel.TYPE_SMS) {
            findViewById<QMUIRoundButton>(R.id.bt_sms).tag = null
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            // AccountHelper.login returns whether the account was stored; only true leads to
            // logSucceed.
            loginData.observe(this@PhoneLoginActivity){
                dismissProgressDialog()
                val succeed = AccountHelper.login(it)
                if (succeed){
                    logSucceed()
                }else{
                    Toast.makeText(this@PhoneLoginActivity, "登录失败", Toast.LENGTH_SHORT).show()
                }
            }
            // Starts the countdown made in getSmsCode and moves focus to the code field.
            smsData.observe(this@PhoneLoginActivity){
                //开启定时器
                mTimer?.start()
                dismissProgressDialog()
                findViewById<EditText>(R.id.et_sms).requestFocus()
                Toast.makeText(this@PhoneLoginActivity, "验证码发送成功", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Saves the number, posts LoginEvent(true) for other listeners, marks the result RESULT_OK for
     * the caller, then calls sendLocalReceiver.
     */
    private fun logSucceed(){
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
        holdAccount()
        EventBus.getDefault().post(LoginEvent(true))
        setResult(Activity.RESULT_OK)
        sendLocalReceiver()
    }

    //保持当前账号
    private fun holdAccount(){
        // Reads the phone field at success time and stores it under the same key that initWidget
        // reads to prefill the field.
        val username = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        SharedPreferencesHelper[this, "username"] = username
    }

    override fun getContentView(): Int {
        return R.layout.activity_phone_login
    }

    override fun providerVMClass(): Class<LoginViewModel>? {
        return LoginViewModel::class.java
    }

    override fun onDestroy() {
        // Stops further onTick and onFinish calls from touching this activity's views after it is
        // destroyed.
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }

}
