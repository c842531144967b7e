/*
 * Shows which accounts are bound to the user and lets them add more. bindMapPresenter reloads the
 * bind map on each resume; its view fills the four rows and keeps the map in bindMap. Every click
 * handler reads bindMap, so no row reacts until a load succeeds with data. The WeChat and Weibo
 * rows go through bindThirdPart, which builds a fresh presenter per action; when that action
 * succeeds, the map is loaded again.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.BindMapBean;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.presenter.ScreenRequestPresenter;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.SpUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * The accounts bound to the user (user/get-binding-map): the mobile and the e-mail. A row with
 * nothing bound opens BindMobileActivity / BindEmailActivity; a password is asked there when the
 * user did not log in with one. WeChat and Weibo rows sign in there through ShareSDK and bind the
 * account (user/bind-third-part-account), or unbind it when bound (user/unbind-account).
 */
public class AccountBindActivity extends BaseActivity {
    private TextView tvMobile;
    private TextView tvEmail;
    private TextView tvWechat;
    private TextView tvWeibo;

    /**
     * The last map loaded. It is null before the first answer and after an answer with null data;
     * in both cases the click handlers do nothing.
     */
    private BindMapBean bindMap;

    private ScreenRequestPresenter<BindMapBean> bindMapPresenter;

    private BaseMapErrorView<BindMapBean> bindMapView = new BaseMapErrorView<BindMapBean>() {
        @Override
        public Map<String, String> getParams() {
            // Empty, because BaseApi.getBindMap in request below takes only the observer.
            return new HashMap<>();
        }

        @Override
        public void onSuccess(BindMapBean data) {
            bindMap = data;
            // A null map shows every row as not bound.
            boolean hasMobile = data != null && !TextUtils.isEmpty(data.getMobile());
            boolean hasEmail = data != null && !TextUtils.isEmpty(data.getEmail());
            tvMobile.setText(hasMobile ? data.getMobile() : getString(R.string.text_not_bound));
            tvEmail.setText(hasEmail ? data.getEmail() : getString(R.string.text_not_bound));
            // WeChat and Weibo are flags, so a bound row shows the bind-success text rather than
            // an account name.
            tvWechat.setText(data != null && data.isWechat() ? R.string.text_bind_success : R.string.text_not_bound);
            tvWeibo.setText(data != null && data.isWeibo() ? R.string.text_bind_success : R.string.text_not_bound);
        }

        @Override
        public void onErrorMsg(String msg) {
            // bindMap keeps its old value, so the rows stay as last loaded.
            showToast(R.string.tip_load_fail);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_bind;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_account_bind);
    }

    @Override
    protected void initActivity() {
        bindMapPresenter = new ScreenRequestPresenter<BindMapBean>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<BindMapBean>> observer) {
                // The params the presenter passes in are not used for this call.
                BaseApi.getBindMap(observer);
            }
        };
        bindMapPresenter.attachView(bindMapView);
    }

    @Override
    protected void initView() {
        tvMobile = findViewById(R.id.tv_mobile);
        tvEmail = findViewById(R.id.tv_email);
        findViewById(R.id.ll_mobile).setOnClickListener(v -> {
            // A row that already has a mobile bound ignores the click; this handler offers no
            // unbind for mobile or e-mail.
            if (bindMap != null && TextUtils.isEmpty(bindMap.getMobile())) {
                startActivity(new Intent(context, BindMobileActivity.class).putExtra("needPassword", needPassword()));
            }
        });
        findViewById(R.id.ll_email).setOnClickListener(v -> {
            if (bindMap != null && TextUtils.isEmpty(bindMap.getEmail())) {
                startActivity(new Intent(context, BindEmailActivity.class).putExtra("needPassword", needPassword()));
            }
        });
        tvWechat = findViewById(R.id.tv_wechat);
        tvWeibo = findViewById(R.id.tv_weibo);
        findViewById(R.id.ll_wechat).setOnClickListener(v -> {
            // The current bound flag decides between unbinding and signing in on the platform.
            if (bindMap != null) {
                bindThirdPart("wechat", Wechat.NAME, bindMap.isWechat());
            }
        });
        findViewById(R.id.ll_weibo).setOnClickListener(v -> {
            if (bindMap != null) {
                bindThirdPart("weibo", SinaWeibo.NAME, bindMap.isWeibo());
            }
        });
    }

    /**
     * Unbinds a bound account; else signs in on the platform and binds the account it answers.
     * The list is loaded again after either.
     */
    private void bindThirdPart(String type, String platformName, boolean bound) {
        if (bound) {
            // Null params make thirdPartPresenter call unbindAccount for this type.
            thirdPartPresenter(type, null).handle(context);
            return;
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                // openid is the user id ShareSDK stored for the platform after sign-in.
                params.put("openid", p.getDb().getUserId());
                // The presenter is built and run on the main thread, whichever thread ShareSDK
                // calls back on.
                runOnUiThread(() -> thirdPartPresenter(type, params).handle(context));
            }

            @Override
            public void onError(Platform p, int action, Throwable throwable) {
                runOnUiThread(() -> showToast(R.string.tip_load_fail));
            }

            @Override
            public void onCancel(Platform p, int action) {
            }
        });
        platform.authorize();
    }

    /** Binds with the sign-in's params, or unbinds the type when there are none. */
    private ScreenRequestPresenter<String> thirdPartPresenter(String type, Map<String, String> bindParams) {
        // A new presenter is made for each action; whether bindParams is null decides between the
        // unbind call and the bind call.
        ScreenRequestPresenter<String> presenter = new ScreenRequestPresenter<String>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<String>> observer) {
                if (bindParams == null) {
                    BaseApi.unbindAccount(type, observer);
                } else {
                    BaseApi.bindThirdPart(bindParams, observer);
                }
            }
        };
        presenter.attachView(new BaseMapErrorView<String>() {
            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public void onSuccess(String data) {
                // The reload refreshes bindMap and the rows, so the WeChat or Weibo row shows its
                // new state.
                bindMapPresenter.handle(context);
            }

            @Override
            public void onErrorMsg(String msg) {
                showToast(R.string.tip_load_fail);
            }
        });
        return presenter;
    }

    /**
     * way_of_login 1 is a password login; after any other the account may have no password yet.
     */
    private boolean needPassword() {
        // An unset key counts as 1, a password login. For example, way_of_login 2 returns true, so
        // BindMobileActivity or BindEmailActivity receive needPassword true.
        return SpUtil.get("way_of_login", 1) != 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded each time, so a bind made on the next screens shows on return.
        bindMapPresenter.handle(context);
    }

    @Override
    protected void onDestroy() {
        // The list presenter is stopped before super.onDestroy tears the activity down.
        bindMapPresenter.onStop();
        super.onDestroy();
    }
}
