/*
 * Fails the stream with a RuntimeException whose message is "has_login" or "token_expired" when
 * the model's error field holds that word, the same strings RetryEventFunction switches on, and
 * otherwise passes the model through unchanged.
 */
package com.valnevel.mlily3.service.api;

import com.valnevel.mlily3.service.entity.Model;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

/**
 * @Description: 只管判断error就可以了
 */
public class ErrorEventConsumer<T> implements Function<Model<T>, Publisher<Model<T>>> {
    @Override
    public Publisher<Model<T>> apply(Model<T> model) throws Exception {
        RuntimeException exception = null;
        // A null error makes the string switch throw NullPointerException, so the model must carry
        // a non-null error.
        switch (model.getError()) {
            case "has_login":
                exception = new RuntimeException("has_login");
                //error消费完以后的错误级联处理
                //这个has_login依旧会创建到错误消费队列里，在错误消费队列中，去执行
                //forceLogout ,强制登陆代码。
                break;

            case "token_expired":
                exception = new RuntimeException("token_expired");
                break;
        }
        if (exception != null) {
            return Flowable.error(exception);
        }
        return Flowable.just(model);
    }
}
