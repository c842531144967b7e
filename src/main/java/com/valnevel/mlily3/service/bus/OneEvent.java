/*
 * An event holds an int type plus either a parameter map or an error text. The constructor that is
 * not used leaves those fields null, and there are no setters.
 */
package com.valnevel.mlily3.service.bus;

import java.util.HashMap;
import java.util.Map;

/**
 * An app event on RxBus: a type code, with either parameters or a text.
 */
public class OneEvent {

    private int type;
    private Map<String, Object> params;
    private String errorText;

    public OneEvent(int type) {
        this.type = type;
    }

    public OneEvent(int type, Map<String, ?> params) {
        this.type = type;
        // The map is copied, so later changes the caller makes to its own map do not reach the
        // event; a null map stays null.
        this.params = params == null ? null : new HashMap<String, Object>(params);
    }

    public OneEvent(int type, String errorText) {
        this.type = type;
        this.errorText = errorText;
    }

    public int getType() {
        return type;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getErrorText() {
        return errorText;
    }
}
