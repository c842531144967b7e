/*
 * Plugs BaseApi.monthHeart into MonthReportPresenter; request forwards the parameters and observer
 * unchanged, and the base class delivers only results whose error string is empty.
 */
package com.valnevel.mlily3.service.presenter;

import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.MonthHeartBean;
import com.valnevel.mlily3.service.entity.Model;

import io.reactivex.Observer;

import java.util.Map;

/**
 * Month report: report-monthly call monthHeart for {user_id, month}.
 */
public class MonthHeartPresenter extends MonthReportPresenter<MonthHeartBean> {

    @Override
    protected void request(Map<String, String> params, Observer<Model<MonthHeartBean>> observer) {
        BaseApi.monthHeart(params, observer);
    }
}
