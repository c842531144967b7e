package com.valnevel.mlily3.service.view;

/**
 * BaseErrorView whose request takes one value, read by the presenter through getParam().
 */
public interface BaseParamErrorView<T> {

    Object getParam();

    void onSuccess(T data);

    void onErrorMsg(String msg);
}
