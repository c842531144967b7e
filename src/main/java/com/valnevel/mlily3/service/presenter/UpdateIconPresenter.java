/*
 * Sends a new icon value to the server and reports the outcome to a BaseParamErrorView. The value
 * comes from view.getParam and is cast to String, so the view must return a String. Responses and
 * failures are handled as in the other presenters: a blank error code means success,
 * "params_invalid" shows a toast, and "permission_denied" clears the caches and opens the login
 * screen. No loading dialog is shown.
 */
package com.valnevel.mlily3.service.presenter;

import android.content.Intent;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.activity.LoginActivity;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.util.NetworkUtil;
import com.valnevel.mlily3.util.SpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UpdateIconPresenter extends BasePresenter<BaseParamErrorView<String>> {
    @Override
    public void handle(final BaseActivity act) {
        // The cast throws ClassCastException if getParam returns a non-String object.
        BaseApi.updateIcon((String) view.getParam(), new Observer<Model<String>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {

                // Null errors and the "token_expired" and "has_login" messages end here silently.
                if (e == null) {
                    return;
                }
                if ("token_expired".equals(e.getMessage())) {
                    return;
                }
                if ("has_login".equals(e.getMessage())) {
                    return;
                }
                // When there is no network only a toast is shown, and the view is not told of the
                // failure.
                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                    return;
                }
                view.onErrorMsg("unknown_error");
            }

            @Override
            public void onNext(Model<String> responseBody) {
                // The response is logged before the null check, so a null response is logged as
                // "null".
                KLog.d("UPLOAD------" + responseBody);
                if (responseBody == null) {
                    return;
                }
                // An unrecognised error code is forwarded to the view as it is.
                switch (responseBody.getError()) {
                    case "":
                        view.onSuccess(responseBody.getData());
                        break;
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;
                    case "permission_denied":
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        // Cache clearing runs even when the activity is finishing. Only the
                        // navigation to LoginActivity is skipped.
                        if (!act.isFinishing()) {
                            Intent iSignin = new Intent(act, LoginActivity.class);
                            iSignin.putExtra("entrance", 2);
                            act.startActivity(iSignin);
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
                // The Disposable is kept in cd so the presenter can drop the request later.
                cd.add(d);
            }
        });
    }
}
