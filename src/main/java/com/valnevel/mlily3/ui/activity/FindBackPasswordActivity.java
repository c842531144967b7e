/*
 * Starts password recovery for an account that may be a mobile number or an e-mail address.
 * checkAccount decides which from the input and stores the result in entrance. Both presenters'
 * request methods read entrance to choose the phone or e-mail API, and accountParams reads it to
 * choose the parameter key. The send button asks for a code; the next button also reads the code
 * and asks the server to check it, and a passing check passes account, entrance and code on to
 * ResetPasswordActivity. Each click validates the account again, so entrance matches the account
 * being sent.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.presenter.ScreenRequestPresenter;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.MUtil;

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Forgotten password: the account (mobile or e-mail) gets a code; a right code leads to
 * ResetPasswordActivity with entrance (1 phone, 2 e-mail), account and verifyCode.
 */
public class FindBackPasswordActivity extends BaseActivity {
    private EditText etAccount;
    private EditText etCode;
    private TextView tvError;

    /**
     * 1 for a mobile number and 2 for an e-mail address, set only by checkAccount. Before the
     * first valid check it is 0, which accountParams and the request methods treat as the e-mail
     * path.
     */
    private int entrance;
    private String account;
    private String code;

    private ScreenRequestPresenter<String> sendCodePresenter;
    private ScreenRequestPresenter<String> checkCodePresenter;

    /**
     * Builds the one-key map that both requests share: a phone account gives {mobile=account} and
     * an e-mail account gives {email=account}. A new map is made on each call, so the check
     * request can add code without changing the send request's map.
     */
    private Map<String, String> accountParams() {
        Map<String, String> map = new HashMap<>();
        map.put(entrance == 1 ? "mobile" : "email", account);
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
            // Starts from the account map and adds the code the user typed.
            Map<String, String> map = accountParams();
            map.put("code", code);
            return map;
        }

        @Override
        public void onSuccess(String data) {
            // This screen stays open behind the reset screen, and the checked code is passed on as
            // verifyCode.
            Intent intent = new Intent(context, ResetPasswordActivity.class);
            intent.putExtra("entrance", entrance);
            intent.putExtra("account", account);
            intent.putExtra("verifyCode", code);
            startActivity(intent);
        }

        @Override
        public void onErrorMsg(String msg) {
            // The mobile and e-mail forms of each error key share one message; any other key shows
            // the generic load failure.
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
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_back_password;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_find_back_password);
    }

    @Override
    protected void initActivity() {
        sendCodePresenter = new ScreenRequestPresenter<String>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<String>> observer) {
                // entrance is read when the request runs, so it reflects the most recent
                // checkAccount.
                if (entrance == 1) {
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
                if (entrance == 1) {
                    BaseApi.checkMobileCode(params, observer);
                } else {
                    BaseApi.checkEmailCode(params, observer);
                }
            }
        };
        checkCodePresenter.attachView(checkCodeView);
    }

    @Override
    protected void initView() {
        etAccount = findViewById(R.id.et_account);
        etCode = findViewById(R.id.et_code);
        tvError = findViewById(R.id.tv_error);

        findViewById(R.id.tv_send_code).setOnClickListener(v -> {
            if (checkAccount()) {
                sendCodePresenter.handle(context);
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            if (!checkAccount()) {
                return;
            }
            code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                tvError.setText(R.string.error_code_empty);
                return;
            }
            checkCodePresenter.handle(context);
        });
    }

    /**
     * A mobile number selects the phone path (1), an e-mail address the e-mail path (2).
     */
    private boolean checkAccount() {
        account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            tvError.setText(R.string.error_account_empty);
            return false;
        }
        // The mobile test runs first, so an input that passes both tests takes the phone path.
        if (MUtil.isMobileNO(account)) {
            entrance = 1;
        } else if (MUtil.isEmail(account)) {
            entrance = 2;
        } else {
            tvError.setText(R.string.error_account_format);
            return false;
        }
        tvError.setText("");
        return true;
    }

    @Override
    protected void onDestroy() {
        sendCodePresenter.onStop();
        checkCodePresenter.onStop();
        super.onDestroy();
    }
}
