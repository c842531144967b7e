/*
 * Holds the sleep-cycle answer: the average deep sleep minutes as text, "0" unless the answer sets
 * it, and the list of chart entries.
 */
package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-weekly|monthly/sleep-cycle.
 */
public class SleepCycleBean {

    private String sleep_deep_duration_avg_minute = "0";
    private List<SleepCycleChartBean> chart_data;

    public String getSleep_deep_duration_avg_minute() {
        return sleep_deep_duration_avg_minute;
    }

    public List<SleepCycleChartBean> getChart_data() {
        return chart_data;
    }
}
