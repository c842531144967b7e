package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * The night's time line shared by the daily report answers ("sleep_data" and "duration_chart"):
 * the sleep stage segments from going to bed to getting up.
 */
public class SleepDataBean {

    private List<SleepFragmentBean> fragment;

    public List<SleepFragmentBean> getFragment() {
        return fragment;
    }
}
