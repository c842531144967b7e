/*
 * Requests the app token with BaseApi.getToken, which takes no params, and reports to a
 * BaseErrorView<TokenBean>. The loading dialog opens first and closes in onComplete, or in onError
 * for a non-null throwable. There is no permission_denied or params_invalid branch, so every
 * non-empty error string goes to onErrorMsg.
 */
package com.valnevel.mlily3.service.presenter;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.entity.TokenBean;
import com.valnevel.mlily3.service.view.BaseErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.NetworkUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Fetches the app token (app-key/get-token). Any failure reaches the view, which sends the user
 * to the login screen.
 */
public class TokenPresenter extends BasePresenter<BaseErrorView<TokenBean>> {

    @Override
    public void handle(final BaseActivity act) {

        act.showLoadingDialog();
        BaseApi.getToken(new Observer<Model<TokenBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<TokenBean> baseModel) {

                if(baseModel == null) return;

                switch (baseModel.getError()){
                    case "":

                        view.onSuccess(baseModel.getData());
                        break;

                    default:
                        view.onErrorMsg(baseModel.getError());
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only a null throwable is ignored; token_expired and has_login get no special
                // handling here.
                if (e == null) return;

                act.hideLoadingDialog();

                // Both branches call the view: offline it gets network_error after a toast, and
                // otherwise it gets unknown_error.
                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                    view.onErrorMsg("network_error");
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
