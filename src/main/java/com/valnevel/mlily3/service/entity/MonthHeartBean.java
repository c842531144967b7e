/*
 * Holds a month's average heart rate and one MinMaxChartBean per day for the chart.
 */
package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-monthly/heartrate.
 */
public class MonthHeartBean {

    private int heartrate_avg;
    private List<MinMaxChartBean> chart_data;

    public int getHeartrate_avg() {
        return heartrate_avg;
    }

    public List<MinMaxChartBean> getChart_data() {
        return chart_data;
    }
}
