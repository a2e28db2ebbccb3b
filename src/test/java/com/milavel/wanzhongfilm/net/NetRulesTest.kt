/*
 * Checks the app's request rules against the test backend. DefaultDynamicInterceptor adds the
 * signed-in user's token and userId to multipart, form and GET requests, except on a fixed list of
 * paths. A need-login answer (-2) to a screen's request opens the login screen and shows the
 * answer's message as a toast.
 */
package com.milavel.wanzhongfilm.net

import android.content.Intent
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.user.activity.OrderDetailActivity
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NetRulesTest : AppTest() {

    @Test
    fun interceptorAddsTokenAndUserIdExceptOnTheExcludedPaths() {
        val user = signIn()
        val sent = mutableListOf<String>()
        // the app's interceptor, then a look at what goes out to the stand-in
        val client = OkHttpClient.Builder().addInterceptor(DefaultDynamicInterceptor()).addInterceptor { chain ->
            val request = chain.request()
            // Reads the body after the app's interceptor has run, so it includes any added token
            // and userId. A GET has no body and yields an empty string.
            val body = Buffer().also { request.body?.writeTo(it) }.readUtf8()
            // Each entry is the query, a newline, then the body, so a single contains check covers
            // both places.
            sent.add(request.url.query.orEmpty() + "\n" + body)
            chain.proceed(request)
        }.build()
        // Sends one request through client and returns the response text. The request is multipart
        // by default, a url-encoded form when multipart is false, and a GET when get is true.
        fun call(path: String, multipart: Boolean = true, get: Boolean = false): String {
            val builder = Request.Builder().url(backend.baseUrl() + path)
            when {
                get -> builder.get()
                multipart -> builder.post(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("flag", "0").build())
                else -> builder.post(FormBody.Builder().add("flag", "0").build())
            }
            return client.newCall(builder.build()).execute().use { it.body!!.string() }
        }

        // a protected list answers for the signed-in user: token and userId went as parts
        assertTrue(call("message/informListPhone.do").contains("\"code\":200"))
        assertTrue(sent.last().contains("name=\"token\"") && sent.last().contains(user.token!!))
        assertTrue(sent.last().contains("name=\"userId\""))
        // a form body gets them as fields, a GET as query parameters
        call("setInfo/selectCtypeList.do", multipart = false)
        assertTrue(sent.last().contains("token=${user.token}") && sent.last().contains("userId=${user.id}"))
        assertTrue(call("message/selectMessageCountPhone.do", get = true).contains("\"code\":200"))
        // On a GET the two parameters lead the query, token first and then userId.
        assertTrue(sent.last().startsWith("token=${user.token}&userId=${user.id}"))
        // the profile, home page, actor card and WeChat sign-in paths go without them
        for (path in listOf("beforUser/selectUserInforPhone.do", "search/selectUserHomePagePhone.do",
                "actorData/selectActorDataDetailPhone.do", "actorData/selectActorDetailPhotoPhone.do",
                "beforUser/saveUserWechatPhone.do")) {
            call(path)
            // The path is the assertion message, so a failure names the path that still carried a
            // token or userId.
            assertFalse(path, sent.last().contains("name=\"token\"") || sent.last().contains("name=\"userId\""))
        }
    }

    @Test
    fun needLoginAnswerOpensTheLoginScreen() {
        // signed out, an order opened from its link: the stand-in answers -2
        val intent = Intent(app, OrderDetailActivity::class.java).putExtra("param", "id|8502")
        val screen = org.robolectric.Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        var next: Intent? = null
        // Keeps the started intent the first time one appears, since the condition is evaluated
        // again on every loop.
        waitUntil { nextStarted(screen)?.also { next = it } != null }
        assertEquals(LoginMainActivity::class.java.name, next!!.component!!.className)
        assertEquals("请登录", latestToast())
    }
}
