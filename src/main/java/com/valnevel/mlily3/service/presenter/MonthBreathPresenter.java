/*
 * Supplies the monthly breathing chart call to MonthReportPresenter; request forwards the view's
 * parameter map and the observer to BaseApi.monthBreath, and the base class passes on successful
 * data and ignores errors.
 */
package com.valnevel.mlily3.service.presenter;

import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.MonthBreathBean;
import com.valnevel.mlily3.service.entity.Model;

import io.reactivex.Observer;

import java.util.Map;

/**
 * Month report: report-monthly call monthBreath for {user_id, month}.
 */
public class MonthBreathPresenter extends MonthReportPresenter<MonthBreathBean> {

    @Override
    protected void request(Map<String, String> params, Observer<Model<MonthBreathBean>> observer) {
        BaseApi.monthBreath(params, observer);
    }
}
