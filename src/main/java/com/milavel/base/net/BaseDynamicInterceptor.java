/*
 * OkHttp interceptor that asks the subclass, through dynamic, for extra parameters on each request
 * and merges them in. It adds them as form fields, multipart parts or query parameters, depending
 * on the body type. The request URL is stored first so that dynamic can read it through
 * getHttpUrl.
 */
package com.milavel.base.net;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 动态参数拦截器: 子类在 dynamic 中放入要附加的参数。表单请求加为表单字段, multipart 请求加为表单部分,
 * 其他请求加为查询参数。
 */
public abstract class BaseDynamicInterceptor<T extends BaseDynamicInterceptor<T>> implements Interceptor {
    private HttpUrl httpUrl;

    public HttpUrl getHttpUrl() {
        return httpUrl;
    }

    public abstract TreeMap<String, String> dynamic(TreeMap<String, String> dynamicMap);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        TreeMap<String, String> params;
        // The lock keeps the stored URL paired with its dynamic call when requests run on several
        // threads at once.
        synchronized (this) {
            httpUrl = request.url();
            // A TreeMap keeps the keys sorted, so parameters are appended in key order.
            params = dynamic(new TreeMap<String, String>());
        }
        if (params == null || params.isEmpty()) {
            return chain.proceed(request);
        }
        RequestBody body = request.body();
        if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            FormBody.Builder builder = new FormBody.Builder();
            for (int i = 0; i < form.size(); i++) {
                // Existing fields are copied still encoded with addEncoded so they are not encoded
                // twice. New values go through add, which encodes them.
                builder.addEncoded(form.encodedName(i), form.encodedValue(i));
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.add(e.getKey(), e.getValue());
            }
            request = request.newBuilder().method(request.method(), builder.build()).build();
        } else if (body instanceof MultipartBody) {
            MultipartBody multipart = (MultipartBody) body;
            // The original boundary and type are kept, and every existing part is copied before
            // the new ones.
            MultipartBody.Builder builder = new MultipartBody.Builder(multipart.boundary()).setType(multipart.type());
            for (MultipartBody.Part part : multipart.parts()) {
                builder.addPart(part);
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
            request = request.newBuilder().method(request.method(), builder.build()).build();
        } else {
            // Requests with no body, or any other body type, keep their body and get the
            // parameters on the URL.
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
            request = request.newBuilder().url(url.build()).build();
        }
        return chain.proceed(request);
    }
}
