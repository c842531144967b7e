package com.valnevel.mlily3.service.entity;

/**
 * One followed user in follow/get-user-follow-list.
 */
public class FollowUser {

    private int id;
    private String nick;
    private String mobile;
    private String email;
    private String unique_symbol;

    public int getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getUnique_symbol() {
        return unique_symbol;
    }
}
