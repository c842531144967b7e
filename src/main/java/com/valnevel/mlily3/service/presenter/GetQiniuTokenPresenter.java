/*
 * Fetches a Qiniu token for the attached view while a loading dialog is shown. handle subscribes
 * to BaseApi.getQiniuToken, and each Disposable goes into the presenter's cd container. onNext
 * sends the response to the view according to its error code, and permission_denied signs the user
 * out. onError turns failures into a toast or an "unknown_error" message.
 */
package com.valnevel.mlily3.service.presenter;

import android.content.Intent;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.entity.QiniuTokenBean;
import com.valnevel.mlily3.service.view.BaseErrorView;
import com.valnevel.mlily3.ui.activity.LoginActivity;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.NetworkUtil;
import com.valnevel.mlily3.util.SpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class GetQiniuTokenPresenter extends BasePresenter<BaseErrorView<QiniuTokenBean>> {
    @Override
    public void handle(final BaseActivity act) {
        // The dialog is hidden in onComplete, or in onError after its early returns.
        act.showLoadingDialog();
        BaseApi.getQiniuToken(new Observer<Model<QiniuTokenBean>>() {
            @Override
            public void onComplete() {
                act.hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // A null throwable and the "token_expired" and "has_login" messages return here
                // without a toast or a view callback.
                if (e == null) {
                    return;
                }
                if ("token_expired".equals(e.getMessage())) {
                    return;
                }
                if ("has_login".equals(e.getMessage())) {
                    return;
                }
                act.hideLoadingDialog();
                // When there is no network the user gets a toast and the view gets no error
                // callback.
                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                    return;
                }
                view.onErrorMsg("unknown_error");
            }

            @Override
            public void onNext(Model<QiniuTokenBean> responseBody) {
                if (responseBody == null) {
                    return;
                }
                // A blank error field hands the data to onSuccess. "params_invalid" only shows a
                // toast. Any other code is passed to view.onErrorMsg unchanged.
                switch (responseBody.getError()) {
                    case "":
                        view.onSuccess(responseBody.getData());
                        break;
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;
                    case "permission_denied":
                        // Both the preferences cache and the global cache are cleared before the
                        // login screen opens. The redirect is skipped if the activity is already
                        // finishing.
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        if (!act.isFinishing()) {
                            Intent iSignin = new Intent(act, LoginActivity.class);
                            iSignin.putExtra("entrance", 2);
                            act.startActivity(iSignin);
                            // LoginActivity is started first, and then ActManager's finishAll
                            // runs.
                            ActManager.get().finishAll();
                        }
                        break;

                    default:
                        view.onErrorMsg(responseBody.getError());
                        break;
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription in cd lets the presenter dispose of it later.
                cd.add(d);
            }
        });
    }
}
