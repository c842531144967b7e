/*
 * Registers a new account by mobile number or e-mail with a password. On submit the inputs are
 * copied into account and password and checked locally. They then go to one of two presenters that
 * ask the server whether the account exists, and the presenters read those fields back through
 * getParam. If the account is free, VerifyPhoneEmailActivity opens with entrance 1 and the area
 * code for a mobile number, or entrance 2 for an e-mail. The screen also picks a dialing code
 * through MinePhoneAttrActivity and a server region through a popup that rewrites the app-wide API
 * base URL.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.valnevel.mlily3.util.Const;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.dialog.CommonDialog;

/**
 * Describe: 手机号注册
 */
public class PhoneRegisterActivity extends BaseActivity {
    @BindView(R.id.aiv_clear_account)
    AppImageView mAivClearAccount;
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.aiv_pwd_status)
    AppImageView mAivPwdStatus;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.cb_statement)
    CheckBox cbStatement;
    @BindView(R.id.ll_chose_service)
    LinearLayout llChoseService;
    PopupWindow mPopWindow;
    @BindView(R.id.tv_service_name)
    TextView tvServiceName;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    private MobileExistPresenter mobileExistPresenter;
    private EmailExistPresenter emailExistPresenter;
    /**
     * 0 while the China server is selected and 1 for the US one; used only to highlight the
     * current choice in the popup.
     */
    private int serverFlag = 0;
    @BindView(R.id.image_arrow)
    ImageView imageArrow;
    /**
     * Dialing code with a leading plus, sent as the "area" extra for mobile sign-ups and replaced
     * by the code chosen in MinePhoneAttrActivity.
     */
    private String phoneCode = "+86";
    @BindView(R.id.tv_register_email)
    TextView tvRegisterEmail;

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_phone;
    }

    @Override
    protected void initActivity() {
        // Each presenter gets its view callback here and is stopped in onDestroy before
        // super.onDestroy runs.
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


        // The keyboard's send action clicks the submit button, so it runs the same validation and
        // server check as a tap.
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    findViewById(R.id.tv_button).performClick();
                    return true;
                }
                return false;
            }
        });

        // Prefills the account passed in EXTRA_DATA and puts the cursor at its end; a missing
        // extra leaves the field empty.
        mEtAccount.setText(getIntent().getStringExtra("EXTRA_DATA"));
        mEtAccount.setSelection(mEtAccount.length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, and 100 is what MinePhoneAttrActivity sets on a row
        // tap; its extra holds bare digits, so "1" becomes "+1".
        if (resultCode == 100) {
            phoneCode = "+" + data.getStringExtra("phone");
            tvAccount.setText(phoneCode);
            KLog.d("------PHONE-----" + phoneCode);
        }
    }

    /**
     * Set on each submit and read later by the presenter callbacks, so they hold the values of the
     * latest submit rather than the live field text.
     */
    private String account;
    private String password;

    @Override
    protected void onBackClick() {
        // smartTip runs before the default back handling, so the account is written into
        // LoginActivity's intent before this screen leaves.
        smartTip();
        super.onBackClick();
    }

    @OnClick({R.id.tv_register_email, R.id.aiv_clear_account, R.id.aiv_pwd_status, R.id.tv_question,
            R.id.tv_login, R.id.tv_sm, R.id.tv_button, R.id.ll_chose_service, R.id.tv_account})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_register_email:
                intent = new Intent(context, EmailRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.aiv_clear_account:
                mEtAccount.setText(null);
                break;
            case R.id.aiv_pwd_status:
                // isShowing is true while the password is masked; the tap then switches the field
                // to visible text with the show icon, any other input type switches it back to
                // masked, and the cursor is moved to the end afterwards.
                boolean isShowing = mEtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mAivPwdStatus.setImageResource(isShowing ? R.drawable.ic_show_password : R.drawable.ic_hide_password);
                mEtPassword.setInputType(isShowing ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mEtPassword.setSelection(mEtPassword.length());
                break;
            case R.id.tv_question:
                intent = new Intent(context, SleepQuestionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
                break;
            case R.id.tv_login:
                smartTip();
                // smartTip runs first, so the account is already in LoginActivity's intent before
                // ActManager is asked to finish above LoginActivity.
                ActManager.get().finishAbove(LoginActivity.class);
                break;
            case R.id.tv_sm:
                intent = new Intent(context, StatementActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
                break;
            case R.id.tv_button:
                // check whether the account is already registered
                account = mEtAccount.getText().toString().trim();
                // The account is trimmed but the password is not, so leading or trailing spaces
                // count toward the password check.
                password = mEtPassword.getText().toString();
                MUtil.hideInputMethod(context, mEtPassword);
                if (!checkAccountPassword()) {
                    return;
                }

                // After validation the account is either a digit-only mobile number under a China
                // locale or an e-mail address, and isMobileNO alone picks the presenter.
                if (MUtil.isMobileNO(account)) {
                    mobileExistPresenter.handle(context);
                } else {
                    emailExistPresenter.handle(context);
                }
                break;
            case R.id.ll_chose_service:
                showPopupWindow();
                break;
            case R.id.tv_account:
                // onActivityResult does not check request code 100; it reacts only to result code
                // 100.
                startActivityForResult(new Intent(this, MinePhoneAttrActivity.class), 100);
                break;
            default:
        }
    }

    /**
     * 检测username
     */

    private boolean checkAccountPassword() {
        // Checks run in this order and stop at the first failure: empty fields, account format,
        // password format, statement consent. The first three write to the tip line, and the last
        // opens a dialog instead.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            mTvTip.setText(R.string.error_account_password_not_empty);
            return false;
        }

        // A digit-only account is held to the mobile-number rule only under a China locale; in any
        // other locale, "13800000000" is validated as an e-mail address.
        if (MUtil.isChinaLocal(context) && TextUtils.isDigitsOnly(account) ){
            //local language must is chinese
            if (!MUtil.isMobileNO(account)){
                mTvTip.setText(R.string.error_account_format);
                return false;
            }
        }else {
            if (!MUtil.isEmail(account)) {
                mTvTip.setText(R.string.error_account_format);
                return false;
            }
        }

        if (!MUtil.checkPsw(password)) {
            mTvTip.setText(R.string.error_password_format);
            return false;
        }
        //check statement
        if (!cbStatement.isChecked()) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context, 6);
            builder.setTitleContent(getString(R.string.text_prompt), getString(R.string.text_statement_prompt));
            builder.create().show();
            return false;
        }
        return true;
    }

    /** An account that is no mobile number registers by e-mail, as on RegisterActivity. */
    private BaseParamErrorView<AccountExistBean> emailExistView = new BaseParamErrorView<AccountExistBean>() {
        @Override
        public void onErrorMsg(String message) {
            // A failed request only shows a toast; the tip line and the stored account stay as
            // they are.
            showToast(R.string.tip_load_fail);
        }

        @Override
        public Object getParam() {
            return account;
        }

        // A null response is ignored. An existing e-mail sets the error_email_exist tip, which
        // smartTip later looks for; otherwise the verify screen opens with entrance 2 and no area
        // extra.
        @Override
        public void onSuccess(AccountExistBean accountExistBean) {
            if (accountExistBean == null) {
                return;
            }
            if (accountExistBean.isExists()) {
                mTvTip.setText(R.string.error_email_exist);
            } else {
                Intent intent = new Intent(context, VerifyPhoneEmailActivity.class);
                intent.putExtra("entrance", 2);
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                context.startActivity(intent);
            }
        }
    };

    private BaseParamErrorView<AccountExistBean> mobileExistView = new BaseParamErrorView<AccountExistBean>() {
        @Override
        public void onErrorMsg(String message) {
            showToast(R.string.tip_load_fail);
        }

        @Override
        public Object getParam() {
            return account;

        }

        // Same flow as the e-mail callback, except that an existing account sets
        // error_mobile_existed and a free one opens the verify screen with entrance 1 plus the
        // area code, such as "+86".
        @Override
        public void onSuccess(AccountExistBean accountExistBean) {
            if (accountExistBean == null) {
                return;
            }
            if (accountExistBean.isExists()) {
                mTvTip.setText(R.string.error_mobile_existed);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, VerifyPhoneEmailActivity.class);
                intent.putExtra("entrance", 1);
                intent.putExtra("account", account);
                intent.putExtra("area", phoneCode);
                intent.putExtra("password", password);
                context.startActivity(intent);
            }
        }

    };


    /**
     * 监听到edittext输入变化刷新状态
     */
    private SimpleTextWatcher editTextChangeListener = new SimpleTextWatcher() {
        // One watcher serves both fields, so it reads both texts instead of s. Text in either
        // field clears the tip, and the clear icon shows only while the account is non-empty.
        @Override
        public void afterTextChanged(Editable s) {
            String phone = mEtAccount.getText().toString();
            String password = mEtPassword.getText().toString();
            boolean phoneIsFull = phone.length() != 0;
            boolean pswIsFull = password.length() != 0;
            if (phoneIsFull || pswIsFull) {
                mTvTip.setText("");
            }
            mAivClearAccount.setVisibility(phoneIsFull ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * choose server
     */

    private void showPopupWindow() {
        KLog.d("show service");
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_service, null);
        // Width is the window width minus 250dp; for example, on a 1080px-wide window where 250dp
        // is 750px, the popup is 330px wide.
        mPopWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setContentView(contentView);
        mPopWindow.setWidth(MUtil.getWindowWidth(context) - MUtil.dp2px(context, 250));

        TextView tvChin = contentView.findViewById(R.id.tv_china);
        TextView tvUs = contentView.findViewById(R.id.tv_us);

        // Drops 20px below the server row and flips the arrow up; the dismiss listener set at the
        // end flips it back however the popup closes.
        mPopWindow.showAsDropDown(llChoseService, 0, 20);
        imageArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth_up));

        // serverFlag decides which option is drawn in the highlight color and which is greyed.
        if (serverFlag == 0) {
            tvChin.setTextColor(getResources().getColor(R.color.color_0c));
            tvUs.setTextColor(getResources().getColor(R.color.color_b2));
        } else {
            tvUs.setTextColor(getResources().getColor(R.color.color_0c));
            tvChin.setTextColor(getResources().getColor(R.color.color_b2));
        }

        contentView.findViewById(R.id.tv_china).setOnClickListener(v -> {
            // API_BASE_URL is assigned through the class, so the new base applies to every later
            // reader of that static field, not only this screen.
            Const.API_BASE_URL = "https://api.sleepcloud.example/";
            tvServiceName.setText(getResources().getString(R.string.service_china));
            mPopWindow.dismiss();
            serverFlag = 0;
        });

        contentView.findViewById(R.id.tv_us).setOnClickListener(v -> {
            Const.API_BASE_URL = "https://api-us.sleepcloud.example/";
            tvServiceName.setText(getResources().getString(R.string.service_usa));
            mPopWindow.dismiss();
            KLog.d("服务器----" + Const.API_BASE_URL);
            // serverFlag is updated after dismiss; the dismiss listener only resets the arrow, so
            // the order does not change the result.
            serverFlag = 1;
        });

        mPopWindow.setOnDismissListener(() -> {
            imageArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth_down));
        });
    }

    //账号已存在时把账号带回登录界面
    private void smartTip() {
        // The typed account is written into LoginActivity's intent only when the tip shows one of
        // the two "already exists" messages; it goes under EXTRA_DATA, the same key this screen
        // reads in initView.
        String warn = mTvTip.getText().toString();
        if (TextUtils.equals(warn, getString(R.string.error_email_exist))
                || TextUtils.equals(warn, getString(R.string.error_mobile_existed))) {
            LoginActivity activity = (LoginActivity) ActManager.get().findActivity(LoginActivity.class);
            activity.getIntent().putExtra("EXTRA_DATA", mEtAccount.getText().toString());
        }
    }
}
