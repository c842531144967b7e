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

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * The accounts bound to the user (user/get-binding-map): the mobile and the e-mail. A row with
 * nothing bound opens BindMobileActivity / BindEmailActivity; a password is asked there when the
 * user did not log in with one.
 */
public class AccountBindActivity extends BaseActivity {
    private TextView tvMobile;
    private TextView tvEmail;

    private BindMapBean bindMap;

    private ScreenRequestPresenter<BindMapBean> bindMapPresenter;

    private BaseMapErrorView<BindMapBean> bindMapView = new BaseMapErrorView<BindMapBean>() {
        @Override
        public Map<String, String> getParams() {
            return new HashMap<>();
        }

        @Override
        public void onSuccess(BindMapBean data) {
            bindMap = data;
            boolean hasMobile = data != null && !TextUtils.isEmpty(data.getMobile());
            boolean hasEmail = data != null && !TextUtils.isEmpty(data.getEmail());
            tvMobile.setText(hasMobile ? data.getMobile() : getString(R.string.text_not_bound));
            tvEmail.setText(hasEmail ? data.getEmail() : getString(R.string.text_not_bound));
        }

        @Override
        public void onErrorMsg(String msg) {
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
            if (bindMap != null && TextUtils.isEmpty(bindMap.getMobile())) {
                startActivity(new Intent(context, BindMobileActivity.class).putExtra("needPassword", needPassword()));
            }
        });
        findViewById(R.id.ll_email).setOnClickListener(v -> {
            if (bindMap != null && TextUtils.isEmpty(bindMap.getEmail())) {
                startActivity(new Intent(context, BindEmailActivity.class).putExtra("needPassword", needPassword()));
            }
        });
    }

    /**
     * way_of_login 1 is a password login; after any other the account may have no password yet.
     */
    private boolean needPassword() {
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
        bindMapPresenter.onStop();
        super.onDestroy();
    }
}
