/*
 * Holds the sleep-duration answer: the average sleep minutes as text, "0" unless the answer sets
 * it, and the list of chart entries.
 */
package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-weekly|monthly/sleep-duration.
 */
public class SleepTimeBean {

    private String sleep_duration_avg_minute = "0";
    private List<SleepTimeChartBean> chart_data;

    public String getSleep_duration_avg_minute() {
        return sleep_duration_avg_minute;
    }

    public List<SleepTimeChartBean> getChart_data() {
        return chart_data;
    }
}
