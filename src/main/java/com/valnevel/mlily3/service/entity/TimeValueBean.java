package com.valnevel.mlily3.service.entity;

/**
 * One sample of a night in the daily report charts: time is a Unix time in seconds, value the
 * reading then (beats or breaths a minute, or a count in that interval).
 */
public class TimeValueBean {

    private long time;
    private int value;

    public long getTime() {
        return time;
    }

    public int getValue() {
        return value;
    }
}
