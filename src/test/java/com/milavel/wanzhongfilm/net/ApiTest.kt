package com.milavel.wanzhongfilm.net

import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.config.AccountHelper
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app's own HRetrofit.service and interceptor against the backend stand-in. */
class ApiTest : AppTest() {

    private fun form(vararg fields: Pair<String, String>): MultipartBody {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        fields.forEach { (k, v) -> builder.addFormDataPart(k, v) }
        return builder.build()
    }

    @Test
    fun signInBySmsCodeAndAWrongCodeIsRefused() = runBlocking {
        val phone = "13900000009"
        assertEquals(200, HRetrofit.service.getSms(form("tel" to phone)).code)
        val code = backend.smsCodeFor(phone)!!
        val wrong = if (code == "000000") "111111" else "000000"
        val refused = HRetrofit.service.login(form("userName" to phone, "yzm" to wrong))
        assertFalse(refused.isSuccess())

        val user = HRetrofit.service.login(form("userName" to phone, "yzm" to code))
        assertTrue(user.isSuccess())
        assertTrue(!user.data.id.isNullOrEmpty() && !user.data.token.isNullOrEmpty())
    }

    @Test
    fun protectedCallsNeedTheTokenTheInterceptorAdds() = runBlocking {
        // signed out: the interceptor sends an empty token and the follow is refused with the login code
        val refused = HRetrofit.service.collect(form("avId" to "1002", "flag" to "2"))
        assertEquals(-2, refused.code)

        signIn()
        assertTrue(AccountHelper.isLogin())
        val first = HRetrofit.service.collect(form("avId" to "1002", "flag" to "2"))
        val second = HRetrofit.service.collect(form("avId" to "1002", "flag" to "2"))
        val third = HRetrofit.service.collect(form("avId" to "1002", "flag" to "2"))
        assertTrue(first.isSuccess() && second.isSuccess())
        // each toggle moves the count by one, and two toggles bring it back
        assertEquals(1, Math.abs(first.data.count - second.data.count))
        assertEquals(first.data.count, third.data.count)
    }

    @Test
    fun listsAreFilteredAndPaged() = runBlocking {
        val videos = HRetrofit.service.getOriginList(form("avFlag" to "1", "currentPage" to "1"))
        val music = HRetrofit.service.getOriginList(form("avFlag" to "2", "currentPage" to "1"))
        assertTrue(videos.data.isNotEmpty() && music.data.isNotEmpty())
        assertTrue(videos.data.map { it.id }.intersect(music.data.map { it.id }.toSet()).isEmpty())
        assertTrue(videos.data.size < 20)
        assertEquals(0, HRetrofit.service.getOriginList(form("avFlag" to "1", "currentPage" to "2")).data.size)
    }

    @Test
    fun aCommentIsStoredAndReadBack() = runBlocking {
        signIn()
        val video = HRetrofit.service.getOriginList(form("avFlag" to "1", "currentPage" to "1")).data.first()
        val sent = HRetrofit.service.comment(form("comment" to "拍得真好", "flag" to "51", "avId" to video.id, "friendId" to ""))
        assertTrue(sent.isSuccess())
        val comments = HRetrofit.service.getCommentList(video.id, "1").data
        assertTrue(comments.any { it.comment == "拍得真好" })
    }
}
