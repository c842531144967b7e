package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-daily/body-sign-heartrate. Rates are -1 when unknown; tend is "up", "down"
 * or "-"; fragment holds the readings over the night.
 */
public class BodySignHeartBean {

    private int heartbeat_avg = -1;
    private int heartbeat_top = -1;
    private int heartbeat_bottom = -1;
    private String rank;
    private String tend;
    private SleepDataBean sleep_data;
    private List<TimeValueBean> fragment;

    public int getHeartbeat_avg() {
        return heartbeat_avg;
    }

    public int getHeartbeat_top() {
        return heartbeat_top;
    }

    public int getHeartbeat_bottom() {
        return heartbeat_bottom;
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
