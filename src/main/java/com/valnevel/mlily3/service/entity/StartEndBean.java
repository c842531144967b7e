package com.valnevel.mlily3.service.entity;

/**
 * One stretch of sleep in a day of the sleep time charts: start and end in seconds on the
 * chart's 24 hour axis (0..86400). Absent (null) or reversed times are not drawn.
 */
public class StartEndBean {

    private Integer start;
    private Integer end;

    public int getStart() {
        return start == null ? 0 : start;
    }

    public int getEnd() {
        return end == null ? 0 : end;
    }

    public boolean isNull() {
        return start == null || end == null || end < start;
    }
}
