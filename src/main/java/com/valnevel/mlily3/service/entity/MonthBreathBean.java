/*
 * Holds a month's average breath rate and one MinMaxChartBean per day for the chart.
 */
package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-monthly/breathrate.
 */
public class MonthBreathBean {

    private int breathrate_avg;
    private List<MinMaxChartBean> chart_data;

    public int getBreathrate_avg() {
        return breathrate_avg;
    }

    public List<MinMaxChartBean> getChart_data() {
        return chart_data;
    }
}
