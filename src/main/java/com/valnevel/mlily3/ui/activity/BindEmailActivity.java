/*
 * Screen for binding an email address, with a password field when the "needPassword" extra is
 * true. Tapping next trims and stores the input, then validates it locally. Only valid input
 * reaches EmailExistPresenter, which reads the stored account through getParam. If the email is
 * free, the screen moves on to VerifyPhoneEmailActivity, and if it is already bound an error text
 * is shown.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.AccountExistBean;
import com.valnevel.mlily3.service.presenter.EmailExistPresenter;
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.ui.other.SimpleTextWatcher;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.text.CustomUnderlineEditText;

public class BindEmailActivity extends BaseActivity {

    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_act_title)
    TextView tvActTitle;
    @BindView(R.id.et_account)
    CustomUnderlineEditText etAccount;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.et_password)
    CustomUnderlineEditText etPassword;
    @BindView(R.id.aiv_clear_account)
    AppImageView mAivClearAccount;
    @BindView(R.id.aiv_pwd_status)
    AppImageView mAivPwdStatus;
    /**
     * This flag is read from the starting intent in initActivity. It decides whether the password
     * is shown, validated and forwarded.
     */
    private boolean needPassword;

    private EmailExistPresenter emailExistPresenter;
    /**
     * Both values are set only when next is tapped. The presenter and the success callback read
     * them afterwards, so they reflect the last submitted input, not the live text.
     */
    private String account;
    private String password;
    /**
     * Callbacks for EmailExistPresenter. getParam supplies the account to check, and onSuccess
     * chooses between an error text and the verification screen.
     */
    private BaseParamErrorView<AccountExistBean> emailExistView = new BaseParamErrorView<AccountExistBean>() {

        @Override
        public Object getParam() {
            return account;
        }

        @Override
        public void onErrorMsg(String msg) {
            // The message from the server is ignored, and a generic load-failure toast is shown
            // instead.
            showToast(R.string.tip_load_fail);
        }

        @Override
        public void onSuccess(AccountExistBean data) {
            if (data == null) {
                return;
            }
            // An existing account means the email is bound elsewhere, so the user stays here with
            // an error text.
            if (data.isExists()) {
                tvError.setText(getString(R.string.tip_email_bind_other));
            } else {
                Intent intent = new Intent();
                intent.setClass(context, VerifyPhoneEmailActivity.class);
                // Entrance 6 marks the email-binding route for VerifyPhoneEmailActivity. The
                // password is added only when this screen asked for one.
                intent.putExtra("entrance", 6);
                intent.putExtra("account", account);
                if (needPassword) {
                    intent.putExtra("password", password);
                }
                context.startActivity(intent);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_email;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected void initActivity() {
        // This must run before initView, which reads needPassword to show or hide the password
        // field.
        needPassword = getIntent().getBooleanExtra("needPassword", false);
        emailExistPresenter = new EmailExistPresenter();
        emailExistPresenter.attachView(emailExistView);
    }

    @Override
    protected void initView() {
        tvActTitle.setText(getString(R.string.title_bind_email));
        etAccount.setHint(getString(R.string.hint_input_email));
        ((ViewGroup) etPassword.getParent()).setVisibility(needPassword ? View.VISIBLE : View.INVISIBLE);
        if (needPassword) {
            // The field starts masked with the default typeface. The toggle in onViewClicked
            // compares against this exact input-type value.
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etPassword.setTypeface(Typeface.DEFAULT);
        }
        etAccount.addTextChangedListener(editTextChangeListener);
        etPassword.addTextChangedListener(editTextChangeListener);
    }


    @Override
    protected void onDestroy() {
        // Stops the presenter attached in initActivity before the activity is destroyed.
        emailExistPresenter.onStop();
        super.onDestroy();
    }

    @OnClick({R.id.tv_next, R.id.aiv_clear_account, R.id.aiv_pwd_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // The account is trimmed and the password is not, so spaces inside a password
                // count toward the checks.
                account = etAccount.getText().toString().trim();
                password = etPassword.getText().toString();
                MUtil.hideInputMethod(context, etAccount);

                if (!checkAccountPassword()) {
                    return;
                }

                emailExistPresenter.handle(context);
                break;
            case R.id.aiv_clear_account:
                etAccount.setText(null);
                break;

            case R.id.aiv_pwd_status:
                // isShow is true while the text is masked. In that case the click switches to
                // visible text and the show icon, and the next click switches back.
                boolean isShow = etPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                mAivPwdStatus.setImageResource(isShow ? R.drawable.ic_show_password : R.drawable.ic_hide_password);
                etPassword.setInputType(isShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                // Changing the input type can move the caret, so it is put back at the end of the
                // text.
                etPassword.setSelection(etPassword.length());
                break;
        }
    }

    /**
     * Shared by both fields. Any text in either field clears the error line, and the clear button
     * shows only while the account field has text.
     */
    private SimpleTextWatcher editTextChangeListener = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            boolean isAccountInputOk = etAccount.getText().length() != 0;
            boolean isPwdInputOk = etPassword.getText().length() != 0;
            if (isAccountInputOk || isPwdInputOk) {
                tvError.setText("");
            }
            mAivClearAccount.setVisibility(isAccountInputOk ? View.VISIBLE : View.GONE);
        }
    };


    /**
     * 检查账号密码输入
     */
    private boolean checkAccountPassword() {
        // Checks run in order: empty email, empty password (when needed), email format, password
        // rule. Only the first failure is shown. For example, input of only spaces trims to "" and
        // shows the empty-email error.
        if (TextUtils.isEmpty(account)) {
            tvError.setText(getString(R.string.error_email_empty));
            return false;
        }
        if (needPassword && TextUtils.isEmpty(password)) {
            // A missing password shows the same format error as an invalid one.
            tvError.setText(getString(R.string.error_password_format));
            return false;
        }
        if (!MUtil.isEmail(account)) {
            tvError.setText(getString(R.string.error_email_format));
            return false;
        }

        if (needPassword && !MUtil.checkPsw(password)) {
            tvError.setText(getString(R.string.error_password_format));
            return false;
        }
        return true;
    }
}
