/*
 * Checks a code for one account and then either registers it or binds it. The entrance extra
 * chooses the channel: isPhone is true for 1 and 5, and every other value uses e-mail. It also
 * chooses the last step: 1 and 2 register, and any other value binds. A code is sent as the screen
 * opens and again on request. Next checks the typed code, and only a successful check starts the
 * register or bind call, both of which send the same account and code. Every failure of check,
 * register or bind goes through showCodeError into tvError.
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
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.SpUtil;

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a code to the account and checks it, then finishes what the caller started: entrance 1
 * registers by phone, 2 by e-mail; 5 binds the mobile, 6 the e-mail to the logged-in account.
 * Extras: entrance, account, password (register; bind when asked), area (phone only).
 */
public class VerifyPhoneEmailActivity extends BaseActivity {
    private TextView tvError;
    private EditText etCode;

    /**
     * Defaults to 1 when the extra is missing, so a bare start is treated as a phone registration.
     */
    private int entrance;
    private String account;
    private String password;
    private String area;
    /**
     * Taken from the input when next is pressed, then read by the check, register and bind params.
     * Sending a new code does not clear it.
     */
    private String code;

    private ScreenRequestPresenter<String> sendCodePresenter;
    private ScreenRequestPresenter<String> checkCodePresenter;
    private ScreenRequestPresenter<LoginRegisterBean> registerPresenter;
    private ScreenRequestPresenter<String> bindPresenter;

    private boolean isPhone() {
        // Entrances 2 and 6, and any value other than 1 or 5, use the e-mail calls.
        return entrance == 1 || entrance == 5;
    }

    /**
     * The account under the name the phone or e-mail calls use.
     */
    private Map<String, String> accountParams() {
        // A fresh map on each call, so check, register and bind can add their own keys without
        // sharing one map.
        Map<String, String> map = new HashMap<>();
        if (isPhone()) {
            map.put("mobile", account);
            // The area code is sent only for phone accounts, and only when the caller passed it.
            if (area != null) {
                map.put("area", area);
            }
        } else {
            map.put("email", account);
        }
        return map;
    }

    private BaseMapErrorView<String> sendCodeView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            return accountParams();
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

    private BaseMapErrorView<String> checkCodeView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = accountParams();
            map.put("code", code);
            return map;
        }

        @Override
        public void onSuccess(String data) {
            // The code is right: the register or bind call carries it again.
            if (entrance == 1 || entrance == 2) {
                registerPresenter.handle(context);
            } else {
                bindPresenter.handle(context);
            }
        }

        @Override
        public void onErrorMsg(String msg) {
            showCodeError(msg);
        }
    };

    private BaseMapErrorView<LoginRegisterBean> registerView = new BaseMapErrorView<LoginRegisterBean>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = accountParams();
            map.put("code", code);
            map.put("password", password);
            return map;
        }

        @Override
        public void onSuccess(LoginRegisterBean data) {
            // A null bean is ignored: nothing is saved and the screen stays open.
            if (data == null) return;
            // A new account is logged in at once, as after a login.
            SpUtil.put("way_of_login", 1);
            SpUtil.saveToLocalUser(data, account);
            ActManager.get().finishAll();
            startActivity(new Intent(context, CommonSuccessActivity.class).putExtra("entrance", 1));
        }

        @Override
        public void onErrorMsg(String msg) {
            showCodeError(msg);
        }
    };

    private BaseMapErrorView<String> bindView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = accountParams();
            map.put("code", code);
            // A password is optional when binding and is sent only when the caller passed one.
            if (password != null) {
                map.put("password", password);
            }
            return map;
        }

        @Override
        public void onSuccess(String data) {
            showToast(R.string.text_bind_success);
            // Back to the account screen the bind started from.
            if (ActManager.get().existActivity(AccountBindActivity.class)) {
                ActManager.get().finishAbove(AccountBindActivity.class);
            }
            finish();
        }

        @Override
        public void onErrorMsg(String msg) {
            showCodeError(msg);
        }
    };

    private void showCodeError(String msg) {
        // Server messages for wrong and expired codes, in both the phone and e-mail forms, get
        // their own text. Any other message shows the general load failure.
        switch (msg) {
            case "mobile_verify_code_error":
            case "code_error":
                tvError.setText(R.string.error_verify_code);
                break;
            case "mobile_verify_code_expired":
            case "code_expired":
                tvError.setText(R.string.error_verify_code_expired);
                break;
            default:
                tvError.setText(R.string.tip_load_fail);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_phone_email;
    }

    @Override
    protected String getTitleName() {
        // Runs before initActivity, so the extra is read here.
        int entrance = getIntent().getIntExtra("entrance", 1);
        return getString(entrance == 5 || entrance == 6 ? R.string.title_verify_bind : R.string.title_verify_register);
    }

    @Override
    protected void initActivity() {
        entrance = getIntent().getIntExtra("entrance", 1);
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");
        area = getIntent().getStringExtra("area");

        sendCodePresenter = new ScreenRequestPresenter<String>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<String>> observer) {
                if (isPhone()) {
                    BaseApi.sendMobileCode(params, observer);
                } else {
                    BaseApi.sendEmailCode(params, observer);
                }
            }
        };
        sendCodePresenter.attachView(sendCodeView);
        checkCodePresenter = new ScreenRequestPresenter<String>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<String>> observer) {
                if (isPhone()) {
                    BaseApi.checkMobileCode(params, observer);
                } else {
                    BaseApi.checkEmailCode(params, observer);
                }
            }
        };
        checkCodePresenter.attachView(checkCodeView);
        registerPresenter = new ScreenRequestPresenter<LoginRegisterBean>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<LoginRegisterBean>> observer) {
                if (isPhone()) {
                    BaseApi.registerByPhone(params, observer);
                } else {
                    BaseApi.registerByEmail(params, observer);
                }
            }
        };
        registerPresenter.attachView(registerView);
        bindPresenter = new ScreenRequestPresenter<String>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<String>> observer) {
                if (isPhone()) {
                    BaseApi.bindMobile(params, observer);
                } else {
                    BaseApi.bindEmail(params, observer);
                }
            }
        };
        bindPresenter.attachView(bindView);
    }

    @Override
    protected void initView() {
        tvError = findViewById(R.id.tv_error);
        etCode = findViewById(R.id.et_code);
        TextView tvAccount = findViewById(R.id.tv_account);
        tvAccount.setText(getString(R.string.text_code_sent_to, account));

        // Resend builds the same account params again. This screen imposes no wait between sends.
        findViewById(R.id.tv_send_code).setOnClickListener(v -> sendCodePresenter.handle(context));
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            code = etCode.getText().toString().trim();
            // An empty code stops here without a request. Otherwise tvError is cleared, so an old
            // error does not stay beside a new check.
            if (TextUtils.isEmpty(code)) {
                tvError.setText(R.string.error_code_empty);
                return;
            }
            tvError.setText("");
            checkCodePresenter.handle(context);
        });

        // The first code goes out as the screen opens.
        sendCodePresenter.handle(context);
    }

    @Override
    protected void onDestroy() {
        // All four presenters are stopped, whichever of them ran.
        sendCodePresenter.onStop();
        checkCodePresenter.onStop();
        registerPresenter.onStop();
        bindPresenter.onStop();
        super.onDestroy();
    }
}
