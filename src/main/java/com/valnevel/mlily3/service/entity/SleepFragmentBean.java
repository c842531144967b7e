package com.valnevel.mlily3.service.entity;

/**
 * One sleep-stage segment of a night in the daily report charts: start and end are Unix times in
 * seconds, type the stage (0 deep, 1 light, 2 rem, 3 awake).
 */
public class SleepFragmentBean {

    private long start;
    private long end;
    private int type;

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getType() {
        return type;
    }
}
