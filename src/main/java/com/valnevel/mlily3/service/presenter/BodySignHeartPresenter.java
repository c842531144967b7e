/*
 * Fetches one night's heart-rate data with the view's params and hands it to the view. The request
 * is counted in the batch counter from BasePresenter, so a single loading dialog spans the whole
 * batch. attachView must come first, since handle reads the params from the view at once. Most
 * outcomes reach the view as data or as null. The exceptions are a permission denial, which moves
 * to the login screen, bad params, which give a toast, and two error messages that are dropped.
 */
package com.valnevel.mlily3.service.presenter;

import android.content.Intent;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.BodySignHeartBean;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.view.BaseMapView;
import com.valnevel.mlily3.ui.activity.LoginActivity;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.NetworkUtil;
import com.valnevel.mlily3.util.SpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Daily report: the heart rate of a night. A failed request answers null, which the view shows as
 * no data.
 */
public class BodySignHeartPresenter extends BasePresenter<BaseMapView<BodySignHeartBean>> {

    @Override
    public void handle(final BaseActivity act) {
        // Counts this request into the batch. Only the request that finds the counter at 0 shows
        // the dialog, so with counters 0, 1 and 2 one dialog appears.
        startRequest(act);
        BaseApi.bodySignHeart(view.getParams(), new Observer<Model<BodySignHeartBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Held in cd so that onStop or onClear can cancel it.
                cd.add(d);
            }

            @Override
            public void onNext(Model<BodySignHeartBean> baseModel) {

                // A null answer does nothing here, and onComplete still ends the request.
                if (baseModel == null) return;

                switch (baseModel.getError()) {
                    case "":
                        view.onSuccess(baseModel.getData());
                        break;

                    // The stored login was refused. Settings and the global cache are wiped, login
                    // opens with entrance 2, and then the open activities are finished, unless
                    // this activity is finishing.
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

                    // Bad params give only a toast, and the view keeps its content.
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;

                    // Any other server error reaches the view as null, which it shows as a night
                    // without data.
                    default:
                        view.onSuccess(null);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e == null) return;

                // These two messages return before endRequest, so they leave the batch count and
                // the view unchanged.
                if ("token_expired".equals(e.getMessage()))
                    return;

                if ("has_login".equals(e.getMessage()))
                    return;

                // onError and onComplete exclude each other in RxJava, so the request is ended
                // once.
                endRequest(act);
                // Offline adds a toast. In both cases the view gets null and shows no data.
                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                    view.onSuccess(null);
                } else {
                    view.onSuccess(null);
                }
            }

            @Override
            public void onComplete() {
                // Ends the request after a normal answer. The request that brings the counter to 0
                // or below hides the dialog.
                endRequest(act);
            }
        });
    }
}
