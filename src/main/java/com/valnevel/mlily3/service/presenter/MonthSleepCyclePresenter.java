/*
 * Binds the monthly sleep-cycle request to MonthReportPresenter: request() hands the params and
 * observer it receives straight to BaseApi.monthSleepCycle, whose answer arrives typed as
 * Model<SleepCycleBean>.
 */
package com.valnevel.mlily3.service.presenter;

import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.SleepCycleBean;
import com.valnevel.mlily3.service.entity.Model;

import io.reactivex.Observer;

import java.util.Map;

/**
 * Month report: report-monthly call monthSleepCycle for {user_id, month}.
 */
public class MonthSleepCyclePresenter extends MonthReportPresenter<SleepCycleBean> {

    @Override
    protected void request(Map<String, String> params, Observer<Model<SleepCycleBean>> observer) {
        BaseApi.monthSleepCycle(params, observer);
    }
}
