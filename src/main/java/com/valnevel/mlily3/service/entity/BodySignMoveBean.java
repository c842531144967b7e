package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-daily/body-sign-body-move: counts of moves and turn-overs (-1 when unknown),
 * the turn-over tend ("up", "down" or "-") and rank, and the moments of each over the night.
 */
public class BodySignMoveBean {

    private int body_move = -1;
    private int body_revolve = -1;
    private String body_revolve_tend;
    private String body_revolve_rank;
    private SleepDataBean sleep_data;
    private List<TimeValueBean> fragment_move;
    private List<TimeValueBean> fragment_revolve;

    public int getBody_move() {
        return body_move;
    }

    public int getBody_revolve() {
        return body_revolve;
    }

    public String getBody_revolve_tend() {
        return body_revolve_tend;
    }

    public String getBody_revolve_rank() {
        return body_revolve_rank;
    }

    public SleepDataBean getSleep_data() {
        return sleep_data;
    }

    public List<TimeValueBean> getFragment_move() {
        return fragment_move;
    }

    public List<TimeValueBean> getFragment_revolve() {
        return fragment_revolve;
    }
}
