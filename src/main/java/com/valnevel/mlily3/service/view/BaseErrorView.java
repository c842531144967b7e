package com.valnevel.mlily3.service.view;

/**
 * A presenter's answer: the data on success, the server's error code (or "unknown_error",
 * "network_error") otherwise.
 */
public interface BaseErrorView<T> {

    void onSuccess(T data);

    void onErrorMsg(String msg);
}
