package com.valnevel.mlily3.service.entity;

/**
 * One day of MonthSummaryBean.chart_data (the month calendar): date and score from the server;
 * the calendar marks weekends, the best day and the padding days outside the month
 * (curr_month is true for the server's days).
 */
public class DayScoreBean {

    private String date;
    private int score;
    private boolean curr_month = true;
    private boolean weekend;
    private boolean best_score;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isCurrMonth() {
        return curr_month;
    }

    public void setCurrMonth(boolean currMonth) {
        this.curr_month = currMonth;
    }

    public int getScore() {
        return score;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }

    public boolean isBestScore() {
        return best_score;
    }

    public void setBestScore(boolean bestScore) {
        this.best_score = bestScore;
    }

    /**
     * The day of the month of date ("yyyy-MM-dd"); 0 without a date.
     */
    public int getDay() {
        if (date == null || date.length() < 10) {
            return 0;
        }
        return Integer.parseInt(date.substring(8, 10));
    }
}
