package com.valnevel.mlily3.service.entity;

/**
 * Answer of report-daily/sleep-cycle: minutes and share of each sleep stage, and the stage
 * segments of the night (duration_chart).
 */
public class DaySleepCycleBean {

    private StageBean deep;
    private StageBean light;
    private StageBean rem;
    private StageBean awake;
    private SleepDataBean duration_chart;

    public StageBean getDeep() {
        return deep;
    }

    public StageBean getLight() {
        return light;
    }

    public StageBean getRem() {
        return rem;
    }

    public StageBean getAwake() {
        return awake;
    }

    public SleepDataBean getDuration_chart() {
        return duration_chart;
    }

    /**
     * One stage: its minutes and its percent of the night.
     */
    public static class StageBean {

        private int duration_minute;
        private int percent;

        public int getDuration_minute() {
            return duration_minute;
        }

        public int getPercent() {
            return percent;
        }
    }
}
