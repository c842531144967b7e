/*
 * Holds the month's best date, its average scores overall, on weekdays and on weekends, and the
 * daily DayScoreBean list the calendar draws.
 */
package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-monthly/summary.
 */
public class MonthSummaryBean {

    private String best_date;
    private int score_avg;
    private int score_weekday;
    private int score_weekend;
    /**
     * Each item's curr_month starts true; only the calendar's padding days are set false.
     */
    private List<DayScoreBean> chart_data;

    public String getBest_date() {
        return best_date;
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

    public List<DayScoreBean> getChart_data() {
        return chart_data;
    }
}
