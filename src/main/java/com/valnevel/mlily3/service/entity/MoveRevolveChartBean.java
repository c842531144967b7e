/*
 * Holds the average daily moves and turn-overs for the week or month, plus one MoveRevolveBean per
 * day for the chart.
 */
package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-weekly|monthly/body-move.
 */
public class MoveRevolveChartBean {

    private int body_move_avg;
    private int body_revolve_avg;
    private List<MoveRevolveBean> chart_data;

    public int getBody_move_avg() {
        return body_move_avg;
    }

    public int getBody_revolve_avg() {
        return body_revolve_avg;
    }

    public List<MoveRevolveBean> getChart_data() {
        return chart_data;
    }
}
