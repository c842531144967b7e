/*
 * Holds a night's summary: minutes to fall asleep and sleep length as ints, and bedtime and wake
 * time as strings, each with a tend string.
 */
package com.valnevel.mlily3.service.entity;

/**
 * Answer of report-daily/summary. Minutes are -1 and times empty when unknown; tends are "up", "down" or "-".
 */
public class DaySummaryBean {

    /**
     * Starts at -1, so an answer that leaves the field out reads as unknown rather than as zero
     * minutes.
     */
    private int fall_sleep_minute = -1;
    private String fall_sleep_tend;
    /**
     * Starts at -1 for the same reason; a real value of 0 minutes stays distinct from unknown.
     */
    private int sleep_duration_minute = -1;
    private String sleep_duration_tend;
    private String go_to_bed_time;
    private String go_to_bed_time_tend;
    private String wake_up_time;
    private String wake_up_time_tend;

    public int getFall_sleep_minute() {
        return fall_sleep_minute;
    }

    public String getFall_sleep_tend() {
        return fall_sleep_tend;
    }

    public int getSleep_duration_minute() {
        return sleep_duration_minute;
    }

    public String getSleep_duration_tend() {
        return sleep_duration_tend;
    }

    public String getGo_to_bed_time() {
        return go_to_bed_time;
    }

    public String getGo_to_bed_time_tend() {
        return go_to_bed_time_tend;
    }

    public String getWake_up_time() {
        return wake_up_time;
    }

    public String getWake_up_time_tend() {
        return wake_up_time_tend;
    }
}
