/*
 * Carries one flag telling whether processing of the data file has finished.
 */
package com.valnevel.mlily3.service.entity;

/**
 * Answer of report/check-deal-classic-data-file-status.
 */
public class DealFileResultBean {

    private boolean is_finish;

    public boolean isIs_finish() {
        return is_finish;
    }
}
