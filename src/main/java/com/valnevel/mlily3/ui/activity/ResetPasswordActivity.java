/*
 * Sets a new password through the phone or email reset request, using the account and verification
 * code passed in the starting intent. initActivity reads the entrance, account and verifyCode
 * extras and attaches a result view to each presenter. Tapping tv_next runs checkPassword, which
 * also stores the password, and then starts the presenter chosen by entrance (1 for phone, 2 for
 * email). Each view's getParams builds its request from these shared fields, and on success it
 * opens CommonSuccessActivity with entrance 3 and closes this screen.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.presenter.ResetPasswordByEmailPresenter;
import com.valnevel.mlily3.service.presenter.ResetPasswordByPhonePresenter;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.ui.other.SimpleTextWatcher;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.text.CustomUnderlineEditText;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity {
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.et_password)
    CustomUnderlineEditText etPassword;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.aiv_pwd_status)
    AppImageView mAivPwdStatus;

    /**
     * Defaults to -1 when the extra is missing; tv_next then validates the password but sends
     * nothing.
     */
    private int entrance;
    private String account;
    /**
     * Read from the "verifyCode" extra and sent unchanged as the "code" parameter.
     */
    private String code;
    private String password;

    private ResetPasswordByPhonePresenter resetPasswordByPhonePresenter;
    private ResetPasswordByEmailPresenter resetPasswordByEmailPresenter;

    /**
     * getParams builds a new map for each request from the shared fields, using the keys mobile,
     * code and password_new.
     */
    private BaseMapErrorView<String> resetPasswordByPhoneView = new BaseMapErrorView<String>() {
        @Override
        public void onSuccess(String data) {
            Intent intent = new Intent();

            intent.setClass(context, CommonSuccessActivity.class);

            intent.putExtra("entrance", 3);

            startActivity(intent);
            // finish runs right after startActivity, so going back skips this screen.
            context.finish();
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();

            params.put("mobile", account);
            params.put("code", code);
            params.put("password_new", password);

            return params;
        }

        @Override
        public void onErrorMsg(String message) {
            // Maps the server's error keys to inline messages; any other key shows only the
            // generic toast.
            switch (message) {
                case "mobile_verify_code_error":
                    tvError.setText(getString(R.string.error_verify_code));
                    break;

                case "mobile_verify_code_expired":
                    tvError.setText(getString(R.string.error_verify_code_expired));
                    break;

                default:
                    showToast(R.string.tip_load_fail);
                    break;
            }
        }
    };

    private BaseMapErrorView<String> resetPasswordByEmailView = new BaseMapErrorView<String>() {
        @Override
        public void onSuccess(String data) {
            Intent intent = new Intent();

            intent.setClass(context, CommonSuccessActivity.class);

            intent.putExtra("entrance", 3);

            startActivity(intent);
            context.finish();
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();

            // Differs from the phone request only in sending the account under the email key.
            params.put("email", account);
            params.put("code", code);
            params.put("password_new", password);

            return params;
        }

        @Override
        public void onErrorMsg(String message) {
            switch (message) {
                // The email request is matched on its own set of keys; "email_not_exists" reports
                // the account as unknown.
                case "code_expired":
                    tvError.setText(getString(R.string.error_verify_code_expired));
                    break;

                case "email_not_exists":
                    tvError.setText(getString(R.string.error_user_not_exists));
                    break;

                default:
                    showToast(R.string.tip_load_fail);
                    break;
            }
        }
    };

    private SimpleTextWatcher editTextChangeListener = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Only non-empty text clears the error, so erasing the field leaves the last message
            // visible.
            if (etPassword.getText().length() != 0) {
                tvError.setText("");
            }
        }
    };


    @Override
    protected void initActivity() {
        // Read once here; nothing on this screen changes these values afterwards.
        entrance = getIntent().getIntExtra("entrance", -1);
        account = getIntent().getStringExtra("account");
        code = getIntent().getStringExtra("verifyCode");

        resetPasswordByPhonePresenter = new ResetPasswordByPhonePresenter();
        resetPasswordByPhonePresenter.attachView(resetPasswordByPhoneView);
        resetPasswordByEmailPresenter = new ResetPasswordByEmailPresenter();
        resetPasswordByEmailPresenter.attachView(resetPasswordByEmailView);
    }

    @Override
    protected void initView() {
        etPassword.addTextChangedListener(editTextChangeListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected void onDestroy() {
        // Stops both presenters before the base teardown, even though at most one of them was
        // used.
        resetPasswordByPhonePresenter.onStop();
        resetPasswordByEmailPresenter.onStop();

        super.onDestroy();
    }

    /**
     * Checks only the new password, first for empty and then for format. It
     * also stores the password in the field getParams reads, so it must run before either request.
     */
    private boolean checkPassword() {
        // Read as typed, without trimming, so any surrounding spaces are part of the password that
        // checkPsw sees.
        password = etPassword.getText().toString();

        if (TextUtils.isEmpty(password)) {
            tvError.setText(getString(R.string.error_new_password_not_empty));

            return false;
        }

        if (!MUtil.checkPsw(password)) {
            tvError.setText(getString(R.string.error_password_format));

            return false;
        }

        return true;
    }

    @OnClick({R.id.tv_next, R.id.aiv_pwd_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // A failed check has already written its message to tvError, so nothing else
                // happens here.
                if (checkPassword()) {
                    if (entrance == 1) {
                        resetPasswordByPhonePresenter.handle(context);
                    } else if (entrance == 2) {
                        resetPasswordByEmailPresenter.handle(context);
                    }
                }

                break;

            case R.id.aiv_pwd_status:
                // True while the text is masked; the click then shows it as plain text with the
                // show icon, and a second click masks it again.
                boolean isShow = etPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                mAivPwdStatus.setImageResource(isShow ? R.drawable.ic_show_password : R.drawable.ic_hide_password);
                etPassword.setInputType(isShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                // Keeps the caret after the last character once the input type changes.
                etPassword.setSelection(etPassword.length());

                break;
        }
    }
}
