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
}
