/*
 * Shaped for Flowable.retryWhen, it maps each upstream error by its message. "token_expired" leads
 * to BaseApi.refreshToken() and "has_login" to BaseApi.forceLogout(), whose emissions would
 * trigger a resubscribe. Any other error is re-emitted, ending the retries.
 */
package com.valnevel.mlily3.service.api;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

public class RetryEventFunction implements Function<Flowable<? extends Throwable>, Publisher<?>> {
    @Override
    public Publisher<?> apply(Flowable<? extends Throwable> flowable) throws Exception {
        return flowable.flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Throwable throwable) throws Exception {
                // String.valueOf turns a null message into "null", so the switch never sees null
                // and such errors fall through to the rethrow.
                switch (String.valueOf(throwable.getMessage())) {
                    //当token过期的时候会我们需要使用refresh_token重新获取token
                    case "token_expired":
                        return BaseApi.refreshToken();
                    //否则，就只能强制退出再重新登陆试试看了
                    case "has_login":
                        return BaseApi.forceLogout();
                }
                return Flowable.error(throwable);
            }
        });
    }
}
