/*
 * Holds the weekly breath-rate answer: the week's average rate and its list of min/max chart
 * entries.
 */
package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-weekly/breathrate.
 */
public class WeekBreathBean {

    private int breathrate_avg;
    private List<MinMaxChartBean> chart_data;

    public int getBreathrate_avg() {
        return breathrate_avg;
    }

    public List<MinMaxChartBean> getChart_data() {
        return chart_data;
    }
}
