/*
 * Lets the request complete down the chain, then stores every Set-Cookie value of the response as
 * a set under "cookies" for ReadCookiesInterceptor to send later.
 */
package com.valnevel.mlily3.service.api;

import okhttp3.Interceptor;
import okhttp3.Response;

import com.valnevel.mlily3.util.SpUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 目的:把服务器返回的Set-Cookie保存到sp里。
 */

public class SaveCookiesInterceptor implements Interceptor {
    //response 响应拦截器
    @Override
    public Response intercept(Chain chain) throws IOException {
        //首先获取请求
        //Okhttp帮我们完成了真实的请求过程
        Response response = chain.proceed(chain.request());
        //获取返回的cookie信息
        if (!response.headers("Set-Cookie").isEmpty()) {
            // Duplicate header values collapse in the set; a response without Set-Cookie leaves
            // the stored value alone.
            Set<String> stringSet = new HashSet<>();
            stringSet.addAll(response.headers("Set-Cookie"));
            SpUtil.put("cookies", stringSet);
        }
        return response;
    }
}
