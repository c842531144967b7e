/*
 * Sends the phone password reset via BaseApi.resetPasswordByPhone using the view's params, and
 * maps the answer onto a BaseMapErrorView<String>. handle() shows the loading dialog first.
 * onComplete hides it, and onError hides it unless it returned early for a null throwable or for
 * the messages token_expired and has_login. An empty error string passes the String data to
 * onSuccess, and permission_denied resets the caches and opens LoginActivity with the extra
 * entrance set to 2. params_invalid shows a toast, and any other text reaches onErrorMsg
 * unchanged.
 */
package com.valnevel.mlily3.service.presenter;

import android.content.Intent;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.activity.LoginActivity;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.NetworkUtil;
import com.valnevel.mlily3.util.SpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Sets a new password with the code sent to the mobile number.
 */
public class ResetPasswordByPhonePresenter extends BasePresenter<BaseMapErrorView<String>> {

    @Override
    public void handle(final BaseActivity act) {
        act.showLoadingDialog();
        BaseApi.resetPasswordByPhone(view.getParams(), new Observer<Model<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<String> baseModel) {

                if (baseModel == null) return;

                // getError() must be non-null here, as switching on a null String throws
                // NullPointerException.
                switch (baseModel.getError()) {
                    case "":
                        view.onSuccess(baseModel.getData());
                        break;

                    case "permission_denied":
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        if (!act.isFinishing()) {
                            Intent intent = new Intent(act, LoginActivity.class);
                            intent.putExtra("entrance", 2);
                            act.startActivity(intent);
                            ActManager.get().finishAll();
                        }
                        break;

                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;

                    default:
                        // Each other server error arrives at the view as its raw text, so the view
                        // has to recognise those strings itself.
                        view.onErrorMsg(baseModel.getError());
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e == null) return;

                if ("token_expired".equals(e.getMessage()))
                    return;

                if ("has_login".equals(e.getMessage()))
                    return;

                act.hideLoadingDialog();
                if (!NetworkUtil.isNetworkConnected(act)) {
                    // Offline, only the toast appears and the view gets no call.
                    act.showToast(R.string.tip_network_unavailable);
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
