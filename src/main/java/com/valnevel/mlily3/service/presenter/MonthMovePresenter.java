/*
 * Plugs BaseApi.monthMove into MonthReportPresenter, which subscribes, passes successful
 * MoveRevolveChartBean data to the view and drops any other result; request forwards its arguments
 * unchanged.
 */
package com.valnevel.mlily3.service.presenter;

import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.MoveRevolveChartBean;
import com.valnevel.mlily3.service.entity.Model;

import io.reactivex.Observer;

import java.util.Map;

/**
 * Month report: report-monthly call monthMove for {user_id, month}.
 */
public class MonthMovePresenter extends MonthReportPresenter<MoveRevolveChartBean> {

    @Override
    protected void request(Map<String, String> params, Observer<Model<MoveRevolveChartBean>> observer) {
        BaseApi.monthMove(params, observer);
    }
}
