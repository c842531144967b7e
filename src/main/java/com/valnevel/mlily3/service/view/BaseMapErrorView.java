package com.valnevel.mlily3.service.view;

import java.util.Map;

/**
 * BaseErrorView whose request takes the fields or query of getParams().
 */
public interface BaseMapErrorView<T> {

    Map<String, String> getParams();

    void onSuccess(T data);

    void onErrorMsg(String msg);
}
