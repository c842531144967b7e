package com.valnevel.mlily3.service.entity;

/**
 * Answer of login / register / fast-login: the session token and the signed-in user id.
 */
public class LoginRegisterBean {

    private String token;
    private int user_id;

    public String getToken() {
        return token;
    }

    public int getUser_id() {
        return user_id;
    }
}
