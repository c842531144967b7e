/*
 * Holds a user's account details as the server answers them, plus the score and sync flag used by
 * the sub-user score list. Only the sleep journey status can be changed after loading, through its
 * setter.
 */
package com.valnevel.mlily3.service.entity;

/**
 * A user: user/get-user, and one entry of report-daily/get-sub-user-score (score, is_sync).
 */
public class UserBean {

    private int id;
    private String nick;
    private String mobile;
    private String email;
    private String unique_symbol;
    private int score;
    private boolean is_sync;
    private int sleep_tourism_status;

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

    public int getScore() {
        return score;
    }

    public boolean isIs_sync() {
        return is_sync;
    }

    public int getSleep_tourism_status() {
        return sleep_tourism_status;
    }

    /**
     * Lets the client set the status locally without a new request.
     */
    public void setSleep_tourism_status(int sleep_tourism_status) {
        this.sleep_tourism_status = sleep_tourism_status;
    }
}
