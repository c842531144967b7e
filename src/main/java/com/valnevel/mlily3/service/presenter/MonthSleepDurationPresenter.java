/*
 * Supplies MonthReportPresenter with the monthly sleep-duration call: request() forwards the given
 * params and observer unchanged to BaseApi.monthSleepDuration, so answers reach that observer as
 * Model<SleepTimeBean>.
 */
package com.valnevel.mlily3.service.presenter;

import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.SleepTimeBean;
import com.valnevel.mlily3.service.entity.Model;

import io.reactivex.Observer;

import java.util.Map;

/**
 * Month report: report-monthly call monthSleepDuration for {user_id, month}.
 */
public class MonthSleepDurationPresenter extends MonthReportPresenter<SleepTimeBean> {

    @Override
    protected void request(Map<String, String> params, Observer<Model<SleepTimeBean>> observer) {
        BaseApi.monthSleepDuration(params, observer);
    }
}
