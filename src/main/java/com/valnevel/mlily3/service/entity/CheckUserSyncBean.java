package com.valnevel.mlily3.service.entity;

/**
 * Answer of report/check-user-sync-data: whether the user synced lately.
 */
public class CheckUserSyncBean {

    private boolean is_sync;

    public boolean isIs_sync() {
        return is_sync;
    }
}
