package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * Answer of report-weekly|monthly/get-snore-cycle: average snores and interventions a night and
 * the figures of each day.
 */
public class SnoreResultBean {

    private int snore_num_avg;
    private int intervention_num_avg;
    private List<SnoreInterruptBean> chart_data;

    public int getSnore_num_avg() {
        return snore_num_avg;
    }

    public int getIntervention_num_avg() {
        return intervention_num_avg;
    }

    public List<SnoreInterruptBean> getChart_data() {
        return chart_data;
    }

    /**
     * One day: its snores and interventions.
     */
    public static class SnoreInterruptBean {

        private String date;
        private int snore_num;
        private int intervention_num;

        public String getDate() {
            return date;
        }

        public int getSnore_num() {
            return snore_num;
        }

        public int getIntervention_num() {
            return intervention_num;
        }
    }
}
