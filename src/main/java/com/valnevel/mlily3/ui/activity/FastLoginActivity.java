/*
 * Logs in with a mobile number and a texted code. initActivity creates two
 * ScreenRequestPresenters, one calling BaseApi.sendMobileCode and one calling BaseApi.fastLogin,
 * and attaches each to a map view that builds its parameters from the account and code fields.
 * Both buttons run checkAccount first, which validates the number and stores it in account; the
 * login button also reads code, so getParams sees the values set just before handle. On success
 * the login way and the user are saved through SpUtil and CommonSuccessActivity opens with
 * entrance 1; known server error keys map to messages in tvError.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.LoginRegisterBean;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.presenter.ScreenRequestPresenter;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.util.SpUtil;

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Log in with a mobile number and a code texted to it, no password (user/fast-login).
 */
public class FastLoginActivity extends BaseActivity {
    private EditText etAccount;
    private EditText etCode;
    private TextView tvError;

    /**
     * Written by checkAccount and by the login click just before a request. The views' getParams
     * read these fields, so they must be set before handle is called.
     */
    private String account;
    private String code;

    private ScreenRequestPresenter<String> sendCodePresenter;
    private ScreenRequestPresenter<LoginRegisterBean> fastLoginPresenter;

    private BaseMapErrorView<String> sendCodeView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", account);
            return map;
        }

        @Override
        public void onSuccess(String data) {
            showToast(R.string.text_code_sent);
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.text_code_send_fail);
        }
    };

    private BaseMapErrorView<LoginRegisterBean> fastLoginView = new BaseMapErrorView<LoginRegisterBean>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", account);
            map.put("code", code);
            // The same phone device id is sent under both keys.
            map.put("mobile_device", MUtil.getPhoneDeviceId(context));
            map.put("phone_uid", MUtil.getPhoneDeviceId(context));
            return map;
        }

        @Override
        public void onSuccess(LoginRegisterBean data) {
            // A null body is ignored: nothing is saved and the screen stays open.
            if (data == null) return;
            // Stores 2 as the login way in preferences, then saves the user with the number that
            // was entered.
            SpUtil.put("way_of_login", 2);
            SpUtil.saveToLocalUser(data, account);
            startActivity(new Intent(context, CommonSuccessActivity.class).putExtra("entrance", 1));
            finish();
        }

        @Override
        public void onErrorMsg(String msg) {
            // Each known error key gets its own message; any other key falls to the generic
            // login-failed text.
            switch (msg) {
                case "user_not_exists":
                    tvError.setText(R.string.error_user_not_exists);
                    break;
                case "mobile_verify_code_error":
                    tvError.setText(R.string.error_verify_code);
                    break;
                case "mobile_verify_code_expired":
                    tvError.setText(R.string.error_verify_code_expired);
                    break;
                default:
                    tvError.setText(R.string.error_login_failed);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fast_login;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_fast_login);
    }

    @Override
    protected void initActivity() {
        sendCodePresenter = new ScreenRequestPresenter<String>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<String>> observer) {
                BaseApi.sendMobileCode(params, observer);
            }
        };
        sendCodePresenter.attachView(sendCodeView);
        fastLoginPresenter = new ScreenRequestPresenter<LoginRegisterBean>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<LoginRegisterBean>> observer) {
                BaseApi.fastLogin(params, observer);
            }
        };
        fastLoginPresenter.attachView(fastLoginView);
    }

    @Override
    protected void initView() {
        etAccount = findViewById(R.id.et_account);
        etCode = findViewById(R.id.et_code);
        tvError = findViewById(R.id.tv_error);

        // Sending a code needs only a valid number; the code field is not read.
        findViewById(R.id.tv_send_code).setOnClickListener(v -> {
            if (checkAccount()) {
                sendCodePresenter.handle(context);
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            if (!checkAccount()) {
                return;
            }
            // The code is trimmed and checked only for being empty; its format is left to the
            // server.
            code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                tvError.setText(R.string.error_code_empty);
                return;
            }
            fastLoginPresenter.handle(context);
        });
    }

    /**
     * Reads the trimmed number into account and returns whether it can be used. Each failure
     * writes its own message into tvError and success clears it. An empty or all-space field stops
     * at the empty-number message before the format check runs.
     */
    private boolean checkAccount() {
        account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            tvError.setText(R.string.error_phone_empty);
            return false;
        }
        if (!MUtil.isMobileNO(account)) {
            tvError.setText(R.string.error_phone_format);
            return false;
        }
        tvError.setText("");
        return true;
    }

    @Override
    protected void onDestroy() {
        sendCodePresenter.onStop();
        fastLoginPresenter.onStop();
        super.onDestroy();
    }
}
