/*
 * Adds app-wide data to requests as an OkHttp interceptor. Each request gets exactly one
 * user-agent-custom header from MUtil, and when a token is stored under the key "token" it is
 * appended as a query parameter before the request continues.
 */
package com.valnevel.mlily3.service.api;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;

import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.util.SpUtil;

import java.io.IOException;

public class TokenInterceptor implements Interceptor {


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Removing the header first keeps a single value even when the caller already set one.
        Request request = chain.request().newBuilder().removeHeader("user-agent-custom")
                .addHeader("user-agent-custom", MUtil.getUserAgent())
                .build();
        String token = SpUtil.get("token", "");

        if (TextUtils.isEmpty(token))
            return chain.proceed(request);

        // rebuild the url with the token appended as a query parameter
        HttpUrl.Builder urlBuilder = request.url()
                .newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host())
                .addQueryParameter("token", SpUtil.get("token", ""));

        return chain.proceed(request.newBuilder().method(request.method(), request.body()).url(urlBuilder.build()).build());

    }
}
