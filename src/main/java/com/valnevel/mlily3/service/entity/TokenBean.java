/*
 * Holds the token string of the get-token answer.
 */
package com.valnevel.mlily3.service.entity;

/**
 * Answer of app-key/get-token.
 */
public class TokenBean {

    private String token;

    public String getToken() {
        return token;
    }
}
