/*
 * Turns the result WeChat sends back after an authorization request into a login or an account
 * binding for this app. Each incoming intent is read as a SendAuth response. A successful one with
 * state "wechat_login" is exchanged for an access token and openid, then for the user's profile,
 * each through an asynchronous OkHttp call. The profile fields go into a multipart form that is
 * handed to WxViewModel.login, and startObserve reacts to its loginData. App.isBind switches
 * between login and binding: it adds a userId field to the form and changes the success message.
 */
package com.milavel.headquarters.wanzhongfilm.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.milavel.base.basic.BaseActivity
import com.milavel.base.utils.ActivityHook
import com.milavel.base.view.SimplexToast
import com.milavel.headquarters.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.App
import com.milavel.wanzhongfilm.ui.account.activity.AccountBaseActivity
import com.milavel.wanzhongfilm.ui.account.activity.BindPhoneActivity
import com.milavel.wanzhongfilm.ui.account.bean.LoginEvent

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * 微信回调类
 */
class WXEntryActivity : AccountBaseActivity<WxViewModel>() {

    companion object {
        // WeChat's API host; the system property "wx.api.base.url" replaces it when set (the tests
        // point it at the backend stand-in).
        private val WX_API_HOST: String = System.getProperty("wx.api.base.url", "https://api.weixin.qq.com/")!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHook.hookOrientation(this)
        super.onCreate(savedInstanceState)
        // The launching intent is handled here; an intent delivered to an instance that is already
        // running reaches handleIntent through onNewIntent instead.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //应用在前台或后台被微信终端返回数据时进入
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        intent ?: return
        val resp = SendAuth.Resp(intent.extras)
        // Any errCode other than ERR_OK, and any state other than "wechat_login", closes the
        // activity without making a network call.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            val code = resp.code
            if ("wechat_login" == resp.state) {
                getAccessTokenAndOpenId(code)
            } else {
                finish()
            }
        } else { //用户取消或拒绝授权
            finish()
        }

    }


    /**
     * 通过code获取access_token和openid，然后获取个人信息
     */
    private fun getAccessTokenAndOpenId(code: String) {
        val url = String.format(
            WX_API_HOST + "sns/oauth2/access_token?appid=%s&secret=%s&grant_type=authorization_code&code=%s",
            "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code
        )
        val okHttpClient = OkHttpClient()
        val request = Request.Builder().url(url).build()
        // enqueue returns at once, and OkHttp calls onFailure or onResponse later on its own
        // worker thread, not on the main thread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.message)
                finish()
            }

            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once, so it is kept as a string and used both for
                // logging and for parsing.
                val body = response.body!!
                val result = body.string()
                Timber.e(BaseActivity.TAG.toString(), result)
                try {
                    val obj = JSONObject(result)
                    val accessToken = obj.optString("access_token", "")
                    val openId = obj.optString("openid", "")
                    val unionid = obj.optString("unionid", "")
                    // optString falls back to "" when a key is absent, as in a WeChat error reply,
                    // so an empty token or openid means the exchange failed; the raw reply is
                    // logged and the activity closes.
                    if (accessToken.isEmpty() || openId.isEmpty()) {
                        Timber.e(result)
                        finish()
                        return
                    }
                    // The profile request is only started from inside this callback, so it always
                    // follows a successful token exchange.
                    getUserInfo(accessToken, openId, "200")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 通过access_token和openid获取个人信息，并用其登录
     */

    fun getUserInfo(accessToken: String, openid: String, errorCode: String) {
        //获取个人信息
        val getUserInfo = String.format(
            WX_API_HOST + "sns/userinfo?access_token=%s&openid=%s",
            accessToken,
            openid
        )
        val request = Request.Builder().url(getUserInfo).build()
        val okHttpClient = OkHttpClient()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.message)
                finish()
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body!!
                val data = body.string()
                try {
                    val obj = JSONObject(data)
                    val openId = obj.optString("openid", "")
                    val userName = obj.optString("nickname", "")
                    val photoUrl = obj.optString("headimgurl", "")
                    val uionId = obj.optString("unionid", "")
                    val sex = obj.optString("sex", "")
                    val cityCode = obj.optString("city", "")
                    // Without an openid the profile reply is treated as an error and the activity
                    // closes before any login request.
                    if (openId.isEmpty()) {
                        Timber.e(data)
                        finish()
                        return
                    }

                    // The sex field maps "1" to 男, and any other value, including an empty one, to
                    // 女. The city value is sent as areaId and the openid as "openids".
                    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("userName", userName)
                        .addFormDataPart("photoUrl", photoUrl)
                        .addFormDataPart("sex", if (sex == "1") "男" else "女")
                        .addFormDataPart("areaId", cityCode)
                        .addFormDataPart("openids", openId)
                        .apply {
                            //绑定账号时，若有用户id则一并提交
                            if (App.isBind && !AccountHelper.getUserId().isNullOrEmpty()) {
                                // userId is added only during binding and only when a stored id
                                // exists, so a plain login form never carries it.
                                addFormDataPart("userId", AccountHelper.getUserId()!!)
                            }
                        }

                    // This runs on the OkHttp thread. The outcome comes back through loginData,
                    // which startObserve watches, not through a return value.
                    mViewModel.login(body.build())

                } catch (e: JSONException) {
                    e.printStackTrace()
                    Timber.e(e.message)
                }
            }
        })
    }

    override fun startObserve() {
        super.startObserve()
        if (isInitialized()) {
            mViewModel.loginData.observe(this) {
                // AccountHelper.login decides success. The message then depends on whether the
                // returned user has a phone number.
                if (AccountHelper.login(it)) {
                    //如果存在电话号码，则登录成功，否则让用户绑定手机号
                    val msg =
                        if (it.tel.isNullOrEmpty()) "请绑定手机号" else "登录成功"
                    if (App.isBind){
                        //绑定流程：重置绑定状态并提示绑定成功
                        App.isBind = false
                        logSucceed("绑定成功")
                    }else{
                        logSucceed(msg)
                    }
                } else { //登录失败
                    Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    /**
     * 登录成功后的处理：
     * 没有手机号时跳转绑定手机号页面，
     * 否则通过[sendLocalReceiver]发送本地广播提示登录成功
     */

    private fun logSucceed(toast: String) {
        SimplexToast.show(toast)
        EventBus.getDefault().post(LoginEvent(true))
        // The phone check reads the user back from AccountHelper rather than from the response; a
        // null user also counts as having no phone and is sent to BindPhoneActivity.
        val user = AccountHelper.getUser()
        if (user?.tel.isNullOrEmpty()) {
            startActivity(Intent(this, BindPhoneActivity::class.java))
            finish()
        } else {
            sendLocalReceiver()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun getContentView(): Int = R.layout.activity_empty

    override fun providerVMClass(): Class<WxViewModel> = WxViewModel::class.java

}
