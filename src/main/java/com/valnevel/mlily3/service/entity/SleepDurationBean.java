/*
 * Holds one night's minutes for each sleep stage. The getters turn a missing value into 0 so that
 * chart code can add them up, and isNull lets a caller tell apart a day with any stage missing.
 */
package com.valnevel.mlily3.service.entity;

/**
 * Minutes of each sleep stage in a night; absent (null) on a day without data.
 */
public class SleepDurationBean {

    private Integer deep_duration_minute;
    private Integer light_duration_minute;
    private Integer rem_duration_minute;
    private Integer awake_duration_minute;

    public int getDeep_duration_minute() {
        return deep_duration_minute == null ? 0 : deep_duration_minute;
    }

    public int getLight_duration_minute() {
        return light_duration_minute == null ? 0 : light_duration_minute;
    }

    public int getRem_duration_minute() {
        return rem_duration_minute == null ? 0 : rem_duration_minute;
    }

    public int getAwake_duration_minute() {
        return awake_duration_minute == null ? 0 : awake_duration_minute;
    }

    /**
     * True if any one of the four stages is absent. For example, deep 90 with light missing still
     * counts as a day without data.
     */
    public boolean isNull() {
        return deep_duration_minute == null || light_duration_minute == null
                || rem_duration_minute == null || awake_duration_minute == null;
    }
}
