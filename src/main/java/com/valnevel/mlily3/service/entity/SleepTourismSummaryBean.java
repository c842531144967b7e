package com.valnevel.mlily3.service.entity;

import java.io.Serializable;

/**
 * Answer of report/get-sleep-tourism-summary: the sleep journey so far (days done of three, the
 * snore figures of the journey and its score). Passed to SleepDetailActivity in an Intent.
 */
public class SleepTourismSummaryBean implements Serializable {

    private int phase_days;
    private int snore_num;
    private int snore_num_avg;
    private int intervention_num;
    private int score;

    public int getPhase_days() {
        return phase_days;
    }

    public int getSnore_num() {
        return snore_num;
    }

    public int getSnore_num_avg() {
        return snore_num_avg;
    }

    public int getIntervention_num() {
        return intervention_num;
    }

    public int getScore() {
        return score;
    }
}
