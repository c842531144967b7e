/*
 * Carries one flag, false until filled in, read through isExists.
 */
package com.valnevel.mlily3.service.entity;

/**
 * Answer of check-mobile-exists / check-email-exists.
 */
public class AccountExistBean {

    private boolean exists;

    public boolean isExists() {
        return exists;
    }
}
