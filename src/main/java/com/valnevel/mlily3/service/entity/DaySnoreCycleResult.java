package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-daily/get-snore-cycle: snore and intervention counts (-1 when unknown) and the
 * moments of snoring, of interventions and of interventions that failed.
 */
public class DaySnoreCycleResult {

    private int snore_num = -1;
    private int intervention_num = -1;
    private SleepDataBean sleep_data;
    private List<TimeValueBean> fragment;
    private List<TimeValueBean> intervention;
    private List<TimeValueBean> intervention_fail;

    public int getSnore_num() {
        return snore_num;
    }

    public int getIntervention_num() {
        return intervention_num;
    }

    public SleepDataBean getSleep_data() {
        return sleep_data;
    }

    public List<TimeValueBean> getFragment() {
        return fragment;
    }

    public List<TimeValueBean> getIntervention() {
        return intervention;
    }

    public List<TimeValueBean> getIntervention_fail() {
        return intervention_fail;
    }
}
