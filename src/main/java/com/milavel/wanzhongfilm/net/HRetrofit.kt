package com.milavel.wanzhongfilm.net

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.milavel.base.utils.kotlin.ContextHolder
import okhttp3.OkHttpClient

object HRetrofit : BaseRetrofitClient() {

    // The base URL comes from the system property "api.base.url" when set (the tests point it at the
    // backend stand-in); otherwise the app's own server.
    val service by lazy {
        getService(ApiService::class.java, System.getProperty("api.base.url", "https://api.movieapp.example:8080/")!!)
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(cookieJar)
    }

    private val cookieJar: PersistentCookieJar by lazy {
        PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(ContextHolder.context)
        )
    }

}
