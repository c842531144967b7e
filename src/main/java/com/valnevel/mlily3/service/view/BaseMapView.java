package com.valnevel.mlily3.service.view;

import java.util.Map;

/**
 * A request with the fields or query of getParams() whose errors the view does not hear of.
 */
public interface BaseMapView<T> {

    Map<String, String> getParams();

    void onSuccess(T data);
}
