package com.valnevel.mlily3.service.bus;

import io.reactivex.functions.Consumer;

public abstract class RxBusSubscriber<T> implements Consumer<T> {

    protected abstract void onEvent(T t);

    /**
     * Exceptions from onEvent are caught and their stack trace printed, so they never leave accept.
     */
    @Override
    public void accept(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
