/*
 * Adds each cookie string stored under "cookies" to every outgoing request, then passes the
 * rebuilt request on down the chain.
 */
package com.valnevel.mlily3.service.api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.valnevel.mlily3.util.SpUtil;

import java.io.IOException;

/**
 * 目的：
 * 在请求发出之前，把保存的cookie加到请求头里。
 */

public class ReadCookiesInterceptor implements Interceptor {

    //request 请求拦截器
    @Override
    public Response intercept(Chain chain) throws IOException {
        //首先获取到请求头
        Request.Builder builder = chain.request().newBuilder();
        // Each stored value becomes its own Cookie header; SaveCookiesInterceptor stores whole
        // Set-Cookie values under this key.
        for (String data : SpUtil.get("cookies")) {
            builder.addHeader("Cookie", data);
        }
        return chain.proceed(builder.build());
    }
}
