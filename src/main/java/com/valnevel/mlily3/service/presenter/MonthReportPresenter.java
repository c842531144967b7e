package com.valnevel.mlily3.service.presenter;

import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.view.BaseMapView;
import com.valnevel.mlily3.ui.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * One chart of the month report: the subclass names the BaseApi call, the view gets the data.
 * Errors and a missing network leave the chart as it is (the view has no error callback).
 */
public abstract class MonthReportPresenter<T> extends BasePresenter<BaseMapView<T>> {

    protected abstract void request(Map<String, String> params, Observer<Model<T>> observer);

    @Override
    public void handle(final BaseActivity act) {
        request(view.getParams(), new Observer<Model<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<T> baseModel) {
                if (baseModel == null) return;

                if ("".equals(baseModel.getError())) {
                    view.onSuccess(baseModel.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
