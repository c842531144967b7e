/*
 * Holds the weekly heart-rate answer: the week's average rate and its list of min/max chart
 * entries.
 */
package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-weekly/heartrate.
 */
public class WeekHeartBean {

    private int heartrate_avg;
    private List<MinMaxChartBean> chart_data;

    public int getHeartrate_avg() {
        return heartrate_avg;
    }

    public List<MinMaxChartBean> getChart_data() {
        return chart_data;
    }
}
