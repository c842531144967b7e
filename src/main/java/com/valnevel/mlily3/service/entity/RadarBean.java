package com.valnevel.mlily3.service.entity;

/**
 * Answer of report-daily/get-radar-map: the night's marks (0..100) for deep sleep, rem, length,
 * falling asleep and leaving the bed, and for snoring where the device measures it. All absent
 * (null) on a night without data.
 */
public class RadarBean {

    private Integer deep;
    private Integer rem;
    private Integer sleep_length;
    private Integer fall_in_sleep;
    private Integer leave;
    private Integer snore_count;

    public int getDeep() {
        return deep == null ? 0 : deep;
    }

    public int getRem() {
        return rem == null ? 0 : rem;
    }

    public int getSleep_length() {
        return sleep_length == null ? 0 : sleep_length;
    }

    public int getFall_in_sleep() {
        return fall_in_sleep == null ? 0 : fall_in_sleep;
    }

    public int getLeave() {
        return leave == null ? 0 : leave;
    }

    public Integer getSnore_count() {
        return snore_count;
    }

    public boolean isNull() {
        return deep == null && rem == null && sleep_length == null && fall_in_sleep == null && leave == null;
    }
}
