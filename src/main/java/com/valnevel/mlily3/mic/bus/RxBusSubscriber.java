package com.valnevel.mlily3.mic.bus;

import com.google.a.a.a.a.a.a_2;

import io.reactivex.c.d;

public abstract class RxBusSubscriber<T> implements d<T> {

    protected abstract void onEvent(T t);

    /**
     * Exceptions from onEvent are caught and passed to a_2.a, so they never leave accept.
     */
    @Override
    public void accept(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            a_2.a(e);
        }
    }
}
