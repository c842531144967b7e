/*
 * Holds the weekly summary answer. It carries the best night's date and a best_day_week number,
 * the average score overall, on weekdays and at weekends, and the list of evaluation chart
 * entries.
 */
package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-weekly/summary.
 */
public class WeekSummaryBean {

    private String best_date;
    private int best_day_week;
    private int score_avg;
    private int score_weekday;
    private int score_weekend;
    private List<EvaluateBean> chart_data;

    public String getBest_date() {
        return best_date;
    }

    public int getBest_day_week() {
        return best_day_week;
    }

    public int getScore_avg() {
        return score_avg;
    }

    public int getScore_weekday() {
        return score_weekday;
    }

    public int getScore_weekend() {
        return score_weekend;
    }

    public List<EvaluateBean> getChart_data() {
        return chart_data;
    }
}
