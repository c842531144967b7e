/*
 * Holds the bound mobile and email, each null until set, and whether WeChat and Weibo are linked.
 */
package com.valnevel.mlily3.service.entity;

/**
 * Answer of user/get-binding-map: the accounts bound to the user.
 */
public class BindMapBean {

    private String mobile;
    private String email;
    /**
     * Boolean fields start false, so an answer without this field reads as not bound.
     */
    private boolean wechat;
    private boolean weibo;

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public boolean isWechat() {
        return wechat;
    }

    public boolean isWeibo() {
        return weibo;
    }
}
