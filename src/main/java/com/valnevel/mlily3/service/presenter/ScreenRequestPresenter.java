/*
 * Holds the request flow shared by its subclasses: a subclass picks the BaseApi call and the data
 * type T through request(), and handle() does the rest. handle() shows the loading dialog, calls
 * request() with the view's params and its own observer, and turns each model into a view call by
 * its error string. Both onComplete and onError hide the dialog, and onError does so before any
 * check. Success passes the data to onSuccess, permission_denied clears the caches and opens
 * LoginActivity, params_invalid shows a toast, and other text reaches onErrorMsg.
 */
package com.valnevel.mlily3.service.presenter;

import android.content.Intent;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.activity.LoginActivity;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.NetworkUtil;
import com.valnevel.mlily3.util.SpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * One request of a screen: the screen names the BaseApi call in request() and gets the answer
 * through its BaseMapErrorView, with the same error handling as the other presenters.
 */
public abstract class ScreenRequestPresenter<T> extends BasePresenter<BaseMapErrorView<T>> {

    /**
     * Starts the BaseApi call with the view's params, answering to the given observer.
     */
    protected abstract void request(Map<String, String> params, Observer<Model<T>> observer);

    @Override
    public void handle(final BaseActivity act) {
        act.showLoadingDialog();
        // The dialog is hidden only from this observer's callbacks, so request() must pass the
        // observer on for the dialog to close.
        request(view.getParams(), new Observer<Model<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<T> baseModel) {

                if (baseModel == null) return;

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
                        view.onErrorMsg(baseModel.getError());
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Hiding the dialog first means it also closes for a null throwable, token_expired
                // and has_login, which return below without a view call.
                act.hideLoadingDialog();
                if (e == null) return;

                if ("token_expired".equals(e.getMessage()))
                    return;

                if ("has_login".equals(e.getMessage()))
                    return;

                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                } else {
                    // With a network present, the view gets the fixed code unknown_error, not the
                    // throwable's message.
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
