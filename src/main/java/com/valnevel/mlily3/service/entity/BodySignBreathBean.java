package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-daily/body-sign-breathrate. Rates are -1 when unknown; tend is "up", "down"
 * or "-"; fragment holds the readings over the night.
 */
public class BodySignBreathBean {

    private int breathrate_avg = -1;
    private int breathrate_top = -1;
    private int breathrate_bottom = -1;
    private String rank;
    private String tend;
    private SleepDataBean sleep_data;
    private List<TimeValueBean> fragment;

    public int getBreathrate_avg() {
        return breathrate_avg;
    }

    public int getBreathrate_top() {
        return breathrate_top;
    }

    public int getBreathrate_bottom() {
        return breathrate_bottom;
    }

    public String getRank() {
        return rank;
    }

    public String getTend() {
        return tend;
    }

    public SleepDataBean getSleep_data() {
        return sleep_data;
    }

    public List<TimeValueBean> getFragment() {
        return fragment;
    }
}
