package com.valnevel.mlily3.service.entity;

/**
 * One day of WeekSummaryBean.chart_data: the night's score, absent (null) on a day without data.
 */
public class EvaluateBean {

    private String date;
    private Integer score;

    public String getDate() {
        return date;
    }

    public int getScore() {
        return score == null ? 0 : score;
    }

    public boolean isNull() {
        return score == null;
    }

    /**
     * The day of the month of date ("yyyy-MM-dd"), without a leading zero; empty without a date.
     */
    public String getDay() {
        if (date == null || date.length() < 10) {
            return "";
        }
        return String.valueOf(Integer.parseInt(date.substring(8, 10)));
    }
}
