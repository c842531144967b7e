/*
 * Screen for binding a phone number, with a password field when the "needPassword" extra is true.
 * The country prefix starts as "86" and can be changed by picking from MinePhoneAttrActivity,
 * whose result comes back through onActivityResult. Tapping next trims and stores the input and
 * checks it locally. Only valid input reaches MobileExistPresenter, which reads the number through
 * getParam. A free number leads to VerifyPhoneEmailActivity with the number, the prefix and, when
 * needed, the password.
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
import com.valnevel.mlily3.service.presenter.MobileExistPresenter;
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.ui.other.SimpleTextWatcher;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.text.CustomUnderlineEditText;

public class BindMobileActivity extends BaseActivity {
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_act_title)
    TextView tvActTitle;
    @BindView(R.id.et_account)
    CustomUnderlineEditText etAccount;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.aiv_clear_account)
    AppImageView mAivClearAccount;
    @BindView(R.id.aiv_pwd_status)
    AppImageView mAivPwdStatus;
    @BindView(R.id.et_password)
    CustomUnderlineEditText etPassword;
    /**
     * These hold the last submitted input. They are set on next, before the presenter runs, and
     * not while typing.
     */
    private String account;
    private String password;
    /**
     * This prefix is sent as the "area" extra. It stays "86" unless a pick comes back with result
     * code 100.
     */
    private String phoneCode = "86";

    private MobileExistPresenter mobileExistPresenter;
    private BaseParamErrorView<AccountExistBean> mobileExistView = new BaseParamErrorView<AccountExistBean>() {
        @Override
        public Object getParam() {
            return account;
        }

        @Override
        public void onErrorMsg(String msg) {
            // The server's message is dropped, and a generic load-failure toast is shown instead.
            showToast(R.string.tip_load_fail);
        }

        @Override
        public void onSuccess(AccountExistBean data) {
            if (data == null) {
                return;
            }
            // An existing account means the number is bound elsewhere, so an error text is shown
            // and nothing opens.
            if (data.isExists()) {
                tvError.setText(getString(R.string.tip_phone_bind_other));
            } else {

                Intent intent = new Intent(context, VerifyPhoneEmailActivity.class);
                // Entrance 5 marks the phone-binding route. The "area" extra carries the current
                // prefix, so a prefix picked earlier is included.
                intent.putExtra("entrance", 5);
                intent.putExtra("account", account);
                intent.putExtra("area", phoneCode);
                if (needPassword) {
                    intent.putExtra("password", password);
                }
                startActivity(intent);
            }
        }
    };

    /**
     * Set from the intent in initActivity. It must be read before initView uses it to show the
     * password field.
     */
    private boolean needPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile_email;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected void initActivity() {
        needPassword = getIntent().getBooleanExtra("needPassword", false);
        mobileExistPresenter = new MobileExistPresenter();
        mobileExistPresenter.attachView(mobileExistView);
    }

    @Override
    protected void initView() {
        ((ViewGroup) etPassword.getParent()).setVisibility(needPassword ? View.VISIBLE : View.INVISIBLE);
        if (needPassword) {
            // The field starts masked. The visibility toggle recognises the masked state by
            // comparing against exactly this input-type value.
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etPassword.setTypeface(Typeface.DEFAULT);
        }

        etAccount.addTextChangedListener(editTextChangeListener);
        etPassword.addTextChangedListener(editTextChangeListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. For example, a pick returning
        // "44" in the "phone" extra sets phoneCode to "44" and the label to "+44".
        if (resultCode == 100) {
            phoneCode = data.getStringExtra("phone");
            tvAccount.setText("+" + phoneCode);
            KLog.d("------PHONE-----" + phoneCode);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter attached in initActivity before the activity is destroyed.
        mobileExistPresenter.onStop();
        super.onDestroy();
    }

    @OnClick({R.id.tv_account, R.id.tv_next, R.id.aiv_clear_account, R.id.aiv_pwd_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_account:
                // Opens the country picker with request code 100. Its reply arrives in
                // onActivityResult.
                startActivityForResult(new Intent(this, MinePhoneAttrActivity.class), 100);
                break;
            case R.id.tv_next:
                // The number is trimmed before validation, so leading or trailing spaces do not
                // fail the digits check.
                account = etAccount.getText().toString().trim();
                password = etPassword.getText().toString();
                MUtil.hideInputMethod(context, etAccount);

                if (!checkAccountPassword()) {
                    return;
                }

                mobileExistPresenter.handle(context);
                break;
            case R.id.aiv_clear_account:
                etAccount.setText(null);
                break;

            case R.id.aiv_pwd_status:
                // isShow is true while the field is masked. The click then reveals the text and
                // swaps the icon, and the next click reverses both.
                boolean isShow = etPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                mAivPwdStatus.setImageResource(isShow ? R.drawable.ic_show_password : R.drawable.ic_hide_password);
                etPassword.setInputType(isShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                // The caret is put back at the end after the input type changes.
                etPassword.setSelection(etPassword.length());
                break;
        }
    }

    /**
     * Both fields share this watcher. Any text in either field clears the error line, and the
     * clear button shows only while the number field has text.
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
        // Checks run in order: empty number, empty password (when needed), digits only, password
        // rule. Only the first failure is shown.
        if (TextUtils.isEmpty(account)) {
            tvError.setText(getString(R.string.error_phone_empty));
            return false;
        }
        if (needPassword && TextUtils.isEmpty(password)) {
            tvError.setText(getString(R.string.error_password_format));
            return false;
        }
        // The number must be digits only. For example, "138-0000" fails because of the dash, and
        // the prefix is kept separately in phoneCode.
        if (!TextUtils.isDigitsOnly(account)) {
            tvError.setText(getString(R.string.error_phone_format));
            return false;
        }

        if (needPassword && !MUtil.checkPsw(password)) {
            tvError.setText(getString(R.string.error_password_format));
            return false;
        }
        return true;
    }
}
