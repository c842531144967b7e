/*
 * Plugs the monthly snore call into MonthReportPresenter: request() passes its params and observer
 * as they are to BaseApi.monthSnore, and the answer comes back typed as Model<SnoreResultBean>.
 */
package com.valnevel.mlily3.service.presenter;

import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.SnoreResultBean;
import com.valnevel.mlily3.service.entity.Model;

import io.reactivex.Observer;

import java.util.Map;

/**
 * Month report: report-monthly call monthSnore for {user_id, month}.
 */
public class MonthSnorePresenter extends MonthReportPresenter<SnoreResultBean> {

    @Override
    protected void request(Map<String, String> params, Observer<Model<SnoreResultBean>> observer) {
        BaseApi.monthSnore(params, observer);
    }
}
