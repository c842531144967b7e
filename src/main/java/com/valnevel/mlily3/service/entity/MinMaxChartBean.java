package com.valnevel.mlily3.service.entity;

/**
 * One day of the weekly/monthly heart and breath charts: its date and its lowest/highest reading
 * (line). curr_month is true for the server's days; the chart pads the month with false ones.
 */
public class MinMaxChartBean {

    private String date;
    private boolean curr_month = true;
    private MinMaxBean line;

    public MinMaxBean getLine() {
        return line;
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
