package com.valnevel.mlily3.service.entity;

/**
 * One day of a two-column chart (moves/turn-overs, snores/interventions), built on the client.
 * Without both values the day is not drawn.
 */
public class TwoValueChartBean {

    private String date;
    private boolean curr_month = true;
    private Integer left_value;
    private Integer right_value;

    public int getLeftValue() {
        return left_value == null ? 0 : left_value;
    }

    public void setLeftValue(int leftValue) {
        this.left_value = leftValue;
    }

    public int getRightValue() {
        return right_value == null ? 0 : right_value;
    }

    public void setRightValue(int rightValue) {
        this.right_value = rightValue;
    }

    public boolean isNull() {
        return left_value == null || right_value == null;
    }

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
