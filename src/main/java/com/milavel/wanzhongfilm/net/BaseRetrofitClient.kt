/*
 * Builds Retrofit service instances on a shared OkHttp setup. getService creates a Retrofit for
 * the given base URL with HGsonConverterFactory and a freshly built client. getClient adds
 * logging, DefaultDynamicInterceptor and timeouts, then lets the subclass adjust the builder
 * before building.
 */
package com.milavel.wanzhongfilm.net

import com.milavel.base.net.HGsonConverterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

abstract class BaseRetrofitClient {

    companion object {
        //设置超时时长
        const val TIME_OUT = 240
    }

    /**
     * Makes a new OkHttpClient on each call, so each getService call gets its own connection pool.
     */
    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        val interceptor = HttpLoggingInterceptor()
        // BASIC logs request and response lines only, without headers or bodies.
        interceptor.level = HttpLoggingInterceptor.Level.BASIC

        builder
                .addInterceptor(interceptor)
                .addInterceptor(DefaultDynamicInterceptor())
                .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)

        // Runs after the defaults, so a subclass can add interceptors after these or override the
        // timeouts.
        handleBuilder(builder)

        return builder.build()
    }

    /**
     * 子类可根据需求配置 client
     */
    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    fun <T> getService(clazz: Class<T>, url: String): T {
        val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(HGsonConverterFactory.create())
                .client(getClient()).build()

        return retrofit.create(clazz)
    }

}
