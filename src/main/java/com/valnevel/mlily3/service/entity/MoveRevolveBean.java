/*
 * One day's date with its counts of body moves and turn-overs, read through getters only.
 */
package com.valnevel.mlily3.service.entity;

/**
 * One day of MoveRevolveChartBean.chart_data.
 */
public class MoveRevolveBean {

    private String date;
    private int move_times;
    private int revolve_times;

    public String getDate() {
        return date;
    }

    public int getMove_times() {
        return move_times;
    }

    public int getRevolve_times() {
        return revolve_times;
    }
}
