package com.valnevel.mlily3.service.api;

import a.ab;
import a.ad;
import a.u;
import a.v;

import android.text.TextUtils;

import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.util.SpUtil;

import java.io.IOException;

/**
 * Adds the user-agent-custom value to each request, and the stored token when there is one.
 */
public class TokenInterceptor implements v {


    @Override
    public ad intercept(v.a_2 chain) throws IOException {
        ab request = chain.a().f().b("user-agent-custom")
                .b("user-agent-custom", MUtil.getUserAgent())
                .b();
        String token = SpUtil.get("token", "");

        // With no stored token, the request still goes out with the header set above.
        if (TextUtils.isEmpty(token))
            return chain.a(request);

        // rebuild the url with the token appended as a query parameter
        u.a_2 newToken = request.a()
                .o()
                .a(request.a().b())
                .d(request.a().f())
                .a("token", SpUtil.get("token", ""));

        return chain.a(request.f().a(request.b(), request.d()).a(newToken.c()).b());

    }
}
