/*
 * Requests version information for a String parameter from the view and delivers the resulting
 * VersionBean, under a loading dialog. It has no permission_denied branch, so that code falls to
 * the default and reaches onErrorMsg like any other non-empty code.
 */
package com.valnevel.mlily3.service.presenter;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.entity.VersionBean;
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.NetworkUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class VersionInfoPresenter extends BasePresenter<BaseParamErrorView<VersionBean>> {

    @Override
    public void handle(final BaseActivity act) {

        act.showLoadingDialog();
        // The cast requires the parameter to be a String; any other type throws ClassCastException
        // after the dialog is shown.
        BaseApi.getVersionInfo((String) view.getParam(), new Observer<Model<VersionBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<VersionBean> baseModel) {

                if(baseModel == null) return;

                switch (baseModel.getError()){
                    case "":

                        view.onSuccess(baseModel.getData());
                        break;

                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;

                    default:
                        view.onErrorMsg(baseModel.getError());
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // No error message is filtered here, so every non-null failure hides the dialog. A
                // missing connection also shows a toast and closes the current activity with
                // finish().
                if (e == null) return;

                act.hideLoadingDialog();

                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                    act.finish();
                } else {
                    view.onErrorMsg("unknown_error");
                }
            }

            @Override
            public void onComplete() {
                act.hideLoadingDialog();
            }
        });
    }
}
