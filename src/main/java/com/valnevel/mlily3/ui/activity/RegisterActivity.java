/*
 * Collects an account (phone number or email) and a password for sign-up, checks them locally, and
 * asks the server whether the account already exists before going on. Tapping the send button
 * copies both fields into account and password, runs checkAccountPassword, and then starts the
 * mobile or the email existence presenter; each presenter reads the account back through its
 * view's getParam and reports to that view. If the account is free, VerifyPhoneEmailActivity opens
 * with the account, the password and an entrance code (1 for mobile, 2 for email). If it is taken,
 * an error appears in mTvTip, and smartTip later uses that error to pass the typed account to
 * LoginActivity.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.AccountExistBean;
import com.valnevel.mlily3.service.presenter.EmailExistPresenter;
import com.valnevel.mlily3.service.presenter.MobileExistPresenter;
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.ui.other.SimpleTextWatcher;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.dialog.CommonDialog;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.aiv_clear_account)
    AppImageView mAivClearAccount;
    @BindView(R.id.aiv_pwd_status)
    AppImageView mAivPwdStatus;
    @BindView(R.id.cb_statement)
    CheckBox cbStatement;

    /**
     * Written only when the send button is tapped (account trimmed, password as typed) and read by
     * getParam and the success callbacks, so both must be set before either presenter runs.
     */
    private String account;
    private String password;
    private MobileExistPresenter mobileExistPresenter;
    private EmailExistPresenter emailExistPresenter;
    /**
     * Handles the result of the mobile existence check; the presenter gets the number to check
     * through getParam.
     */
    private BaseParamErrorView<AccountExistBean> mobileExistView = new BaseParamErrorView<AccountExistBean>() {
        @Override
        public void onSuccess(AccountExistBean data) {
            // A null result is ignored and the screen stays as it is.
            if (data == null) {
                return;
            }
            if (data.isExists()) {
                mTvTip.setText(R.string.error_mobile_existed);
            } else {
                Intent intent = new Intent();

                intent.setClass(context, VerifyPhoneEmailActivity.class);

                // Entrance 1 tells the next screen that the account is a phone number; the email
                // handler sends 2.
                intent.putExtra("entrance", 1);
                intent.putExtra("account", account);
                intent.putExtra("password", password);

                context.startActivity(intent);
            }
        }

        @Override
        public Object getParam() {
            return account;
        }

        @Override
        public void onErrorMsg(String msg) {
            // The server message is discarded, so every failure shows the same generic toast.
            showToast(R.string.tip_load_fail);
        }
    };

    /**
     * Same flow as the mobile handler, but with the email error text and entrance 2.
     */
    private BaseParamErrorView<AccountExistBean> emailExistView = new BaseParamErrorView<AccountExistBean>() {
        @Override
        public void onSuccess(AccountExistBean data) {
            if (data == null) {
                return;
            }
            if (data.isExists()) {
                mTvTip.setText(R.string.error_email_exist);
            } else {
                Intent intent = new Intent();

                intent.setClass(context, VerifyPhoneEmailActivity.class);

                intent.putExtra("entrance", 2);
                intent.putExtra("account", account);
                intent.putExtra("password", password);

                context.startActivity(intent);
            }
        }

        @Override
        public Object getParam() {
            return account;
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
        }
    };

    private SimpleTextWatcher editTextChangeListener = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Both fields are read on every change because this one watcher is attached to both.
            // For example, account "a" with password "" clears the tip and shows the clear icon,
            // while two empty fields leave any tip in place and hide the icon.
            boolean accountNotEmpty = mEtAccount.getText().length() != 0;
            boolean passwordNotEmpty = mEtPassword.getText().length() != 0;

            if (accountNotEmpty || passwordNotEmpty) {
                mTvTip.setText("");
            }

            mAivClearAccount.setVisibility(accountNotEmpty ? View.VISIBLE : View.GONE);
        }
    };


    @Override
    protected void initActivity() {
        // Each presenter is bound to its view here, before any click can call handle; onDestroy
        // stops both before the base teardown.
        mobileExistPresenter = new MobileExistPresenter();
        mobileExistPresenter.attachView(mobileExistView);
        emailExistPresenter = new EmailExistPresenter();
        emailExistPresenter.attachView(emailExistView);
    }

    @Override
    protected void onDestroy() {
        mobileExistPresenter.onStop();
        emailExistPresenter.onStop();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        mEtAccount.addTextChangedListener(editTextChangeListener);
        mEtPassword.addTextChangedListener(editTextChangeListener);
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard's send action runs the same path as tapping the send button, and
                // returning true consumes it; other actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    findViewById(R.id.tv_button).performClick();

                    return true;
                }

                return false;
            }
        });

        // Prefills the account from the caller's EXTRA_DATA extra (empty if the extra is absent)
        // and places the caret after it.
        mEtAccount.setText(getIntent().getStringExtra("EXTRA_DATA"));
        mEtAccount.setSelection(mEtAccount.length());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void onBackClick() {
        // Runs before the base handler so that LoginActivity's intent is updated while this screen
        // is still open.
        smartTip();

        super.onBackClick();
    }

    private boolean checkAccountPassword() {
        // The checks run in order, and the first failure writes its message to mTvTip and stops.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            mTvTip.setText(R.string.error_account_password_not_empty);

            return false;
        }

        // A digits-only account is treated as a phone number only under the China locale; anything
        // else, digits included, must pass the email check.
        if (MUtil.isChinaLocal(context) && TextUtils.isDigitsOnly(account)) {
            if (!MUtil.isMobileNO(account)) {
                mTvTip.setText(R.string.error_account_format);

                return false;
            }
        } else {
            if (!MUtil.isEmail(account)) {
                mTvTip.setText(R.string.error_account_format);

                return false;
            }
        }

        if (!MUtil.checkPsw(password)) {
            mTvTip.setText(R.string.error_password_format);

            return false;
        }

        // An unchecked statement box is the one failure shown as a dialog instead of in mTvTip.
        if (!cbStatement.isChecked()) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context, 6);

            builder.setTitleContent(getString(R.string.text_prompt), getString(R.string.text_statement_prompt));
            builder.create().show();

            return false;
        }

        return true;
    }

    private void smartTip() {
        // Decides by comparing the visible tip with the two "already exists" strings, so it acts
        // only after a failed existence check that typing has not yet cleared.
        String tip = mTvTip.getText().toString();

        if (TextUtils.equals(tip, getString(R.string.error_email_exist))
                || TextUtils.equals(tip, getString(R.string.error_mobile_existed))) {
            // Stores the typed account under the same EXTRA_DATA key that this screen reads on
            // start.
            ActManager.get().findActivity(LoginActivity.class).getIntent()
                    .putExtra("EXTRA_DATA", mEtAccount.getText().toString());
        }
    }

    @OnClick({R.id.tv_login, R.id.aiv_clear_account, R.id.aiv_pwd_status,
            R.id.tv_button, R.id.tv_fast_login, R.id.tv_question, R.id.tv_sm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                smartTip();

                // The account is handed over before ActManager.finishAbove runs for LoginActivity.
                ActManager.get().finishAbove(LoginActivity.class);

                break;

            case R.id.aiv_clear_account:
                mEtAccount.setText(null);

                break;

            case R.id.aiv_pwd_status:
                // isShow is true while the password is masked; the click then unmasks it and shows
                // the matching icon, and a second click masks it again.
                boolean isShow = mEtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                mAivPwdStatus.setImageResource(isShow ? R.drawable.ic_show_password : R.drawable.ic_hide_password);
                mEtPassword.setInputType(isShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                // Keeps the caret after the last character once the input type changes.
                mEtPassword.setSelection(mEtPassword.length());

                break;

            case R.id.tv_button:
                account = mEtAccount.getText().toString().trim();
                password = mEtPassword.getText().toString();

                // The keyboard is hidden even when validation then fails.
                MUtil.hideInputMethod(context, mEtPassword);

                if (!checkAccountPassword()) {
                    return;
                }
                // The presenter is chosen by isMobileNO alone, separately from the locale rule in
                // checkAccountPassword; any account that is not a mobile number goes to the email
                // check.
                if (MUtil.isMobileNO(account)) {
                    mobileExistPresenter.handle(context);
                } else {
                    emailExistPresenter.handle(context);
                }

                break;

            case R.id.tv_fast_login:
                // Reuses an existing FastLoginActivity through ActManager instead of starting a
                // second one.
                if (ActManager.get().existActivity(FastLoginActivity.class)) {
                    ActManager.get().finishAbove(FastLoginActivity.class);
                } else {
                    startActivity(new Intent(context, FastLoginActivity.class));
                }

                break;

            case R.id.tv_sm:
                startActivity(new Intent(context, StatementActivity.class));
                // The new screen slides in from the bottom while this one uses anim_blank;
                // tv_question does the same.
                overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);

                break;

            case R.id.tv_question:
                startActivity(new Intent(context, SleepQuestionActivity.class));
                overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);

                break;
        }
    }
}
