/*
 * Runs the password login screen, where the account and password fields, a statement checkbox and
 * a tip line feed a LoginPresenter through the loginView callback. initActivity reads the entrance
 * extra, calls ActManager.finishExcept with LoginActivity, and attaches loginView to a new
 * presenter. initView then wires the text watcher and the keyboard action, reacts to the entrance
 * value and restores the stored username. A tap on tv_button copies the trimmed account and the
 * password into fields and validates them in checkAccountPassword before calling
 * loginPresenter.handle, so getParams reads the values captured by the latest tap. On success the
 * user is stored and CommonSuccessActivity opens; error codes become tip text or a lock dialog.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.LoginRegisterBean;
import com.valnevel.mlily3.service.presenter.LoginPresenter;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.ui.other.SimpleTextWatcher;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.util.SpUtil;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.dialog.CommonDialog;
import com.valnevel.mlily3.widget.text.CustomUnderlineEditText;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LoginActivity extends BaseActivity {

  @BindView(R.id.et_account) CustomUnderlineEditText mEtAccount;
  @BindView(R.id.et_password) CustomUnderlineEditText mEtPassword;
  @BindView(R.id.tv_tip) TextView mTvTip;
  @BindView(R.id.cb_statement) CheckBox cbStatement;
  @BindView(R.id.aiv_clear_account) AppImageView mAivClearAccount;
  @BindView(R.id.aiv_pwd_status) AppImageView mAivPwdStatus;

  /**
   * Set from the launching intent, and -1 when the extra is absent. handleEntranceWithFlag reacts
   * to 1 and 2 and ignores every other value.
   */
  private int entrance;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  protected String getTitleName() {
    return null;
  }

  @Override
  protected void initActivity() {
    // 1: 在其他地方登录  2: 登录过期
    entrance = getIntent().getIntExtra("entrance", -1);
    ActManager.get().finishExcept(LoginActivity.class);

    JPushInterface.deleteAlias(this, 0);
    // loginPresenter stays null until this line runs, and the tv_button branch of onViewClicked
    // calls handle on it.
    loginPresenter = new LoginPresenter();
    loginPresenter.attachView(loginView);
  }

  @Override
  protected void initView() {
    mEtAccount.addTextChangedListener(editTextChangeListener);
    mEtPassword.addTextChangedListener(editTextChangeListener);

    handleEntranceWithFlag();

    mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The send key on the password keyboard acts like a tap on the login button, so it goes
        // through the same validation in onViewClicked. Other actions return false and keep their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          findViewById(R.id.tv_button).performClick();
          return true;
        }
        return false;
      }
    });

    // 设置帐号
    mEtAccount.setText(SpUtil.get("username", ""));
    // The setText above fires editTextChangeListener, so the clear icon shows for a stored username
    // and stays GONE when the stored value is empty. The cursor is then moved to the end.
    mEtAccount.setSelection(mEtAccount.length());
  }

  /**
   * When the activity is reused, EXTRA_DATA from the new intent replaces the account text, and a
   * missing extra clears the field. getIntent() is not updated here, so onResume still reads the
   * first intent.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    String extra = intent.getStringExtra("EXTRA_DATA");
    mEtAccount.setText(extra);
  }

  /**
   * Applies EXTRA_DATA from the launching intent once. Removing the extra afterwards keeps later
   * resumes from overwriting what the user typed.
   */
  @Override
  protected void onResume() {
    super.onResume();
    String extra = getIntent().getStringExtra("EXTRA_DATA");
    if (!TextUtils.isEmpty(extra)) {
      mEtAccount.setText(extra);
      mEtAccount.setSelection(mEtAccount.length());
      getIntent().removeExtra("EXTRA_DATA");
    }
  }

  /**
   * Shared by both fields, and both lengths are read again from the views, so the Editable
   * argument is unused. Typing in either field clears the tip left by an earlier error, while the
   * clear icon follows the account field alone.
   */
  private SimpleTextWatcher editTextChangeListener = new SimpleTextWatcher() {
    @Override public void afterTextChanged(Editable s) {
      boolean isFillInAccount = mEtAccount.getText().length() != 0;
      boolean isFillInPassword = mEtPassword.getText().length() != 0;

      if (isFillInAccount || isFillInPassword) {
        mTvTip.setText("");
      }

      mAivClearAccount.setVisibility(isFillInAccount ? View.VISIBLE : View.GONE);
    }
  };

  /**
   * 登录
   */
  private BaseMapErrorView<LoginRegisterBean> loginView = new BaseMapErrorView<LoginRegisterBean>() {
    // account and password come from the fields set in the tv_button branch. The same device id is
    // sent under both mobile_device and phone_uid.
    @Override public Map<String, String> getParams() {
      Map<String, String> map = new HashMap<>();
      map.put("loginname", account);
      map.put("password", password);
      map.put("mobile_device", MUtil.getPhoneDeviceId(context));
      map.put("phone_uid", MUtil.getPhoneDeviceId(context));
      return map;
    }

    // Three known codes get specific feedback, and user_locked shows a dialog instead of tip text.
    // Any other string falls back to the generic failure text. The register branch later compares
    // the tip with the user_not_exists message.
    @Override public void onErrorMsg(String msg) {
      switch (msg) {
        case "user_not_exists":
          mTvTip.setText(R.string.error_user_not_exists);
          break;
        case "user_locked":
          showAccountLockTipDialog();
          break;
        case "login_failed":
          mTvTip.setText(R.string.error_with_account_psw);
          break;
        default:
          mTvTip.setText(R.string.error_login_failed);
          break;
      }
    }

    // A null result is ignored and the screen stays as it is. Otherwise the login way 1 and the
    // user, saved under the typed account, are stored before CommonSuccessActivity opens with
    // entrance 1 and this screen finishes.
    @Override public void onSuccess(LoginRegisterBean data) {
      if (data == null) return;
      SpUtil.put("way_of_login", 1);
      SpUtil.saveToLocalUser(data, account);
      Intent intent = new Intent();
      intent.setClass(context, CommonSuccessActivity.class);
      intent.putExtra("entrance", 1);
      context.startActivity(intent);
      context.finish();
    }
  };

  private void showAccountLockTipDialog() {
    CommonDialog.Builder builder = new CommonDialog.Builder(context, 6);
    builder.setTitleContent(getString(R.string.text_prompt),
        getString(R.string.error_user_locked));
    CommonDialog commonDialog = builder.create();
    commonDialog.show();
  }

  private String account;
  private String password;
  private LoginPresenter loginPresenter;

  /**
   * 校验 帐号 密码输入是否正确
   */
  private boolean checkAccountPassword() {
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
      mTvTip.setText(R.string.error_account_password_not_empty);
      return false;
    }
    boolean digitsOnly = TextUtils.isDigitsOnly(account);
    if (digitsOnly) {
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
    boolean matchPsw = MUtil.checkPsw(password);
    if (!matchPsw) {
      mTvTip.setText(R.string.error_password_format);
      return false;
    }

    // The checkbox is tested last, so its dialog appears only for input that passed the format
    // checks.
    if (!cbStatement.isChecked()) {
      CommonDialog.Builder builder = new CommonDialog.Builder(context, 6);
      builder.setTitleContent(getString(R.string.text_prompt),
          getString(R.string.text_statement_prompt));
      CommonDialog commonDialog = builder.create();
      commonDialog.show();
      return false;
    }
    return true;
  }

  /**
   * Entrance 1 shows the kicked-out dialog and stores an empty set under cookies, and entrance 2
   * shows the expiry toast.
   */
  private void handleEntranceWithFlag() {
    if (entrance == -1) {
      return;
    }

    switch (entrance) {
      case 1: {
        showLogoutKickoffDialog();
        SpUtil.put("cookies", new HashSet<>());
        break;
      }

      case 2: {
        showToast(getString(R.string.tip_login_expired));
        break;
      }
    }
  }

  private void showLogoutKickoffDialog() {
    CommonDialog.Builder builder = new CommonDialog.Builder(context, 9);
    String[] texts = new String[1];
    // The current time formatted as HH:mm, for example 09:05, is the single format argument of
    // tip_kicked_out, because the array is passed as the varargs.
    texts[0] = MUtil.getCurrTime("HH:mm");
    String hintText = getString(R.string.tip_kicked_out, texts);
    builder.setContent(hintText);
    CommonDialog commonDialog = builder.create();
    commonDialog.show();
  }

  @OnClick({R.id.aiv_clear_account, R.id.aiv_pwd_status, R.id.tv_register, R.id.tv_forget_password,
      R.id.tv_button, R.id.tv_fast_login, R.id.tv_sm, R.id.tv_question})
  public void onViewClicked(View v) {
    Intent intent = null;
    switch (v.getId()) {
      case R.id.aiv_clear_account: {
        mEtAccount.setText(null);
        break;
      }

      case R.id.aiv_pwd_status: {
        // The field counts as hidden only when its input type is exactly TEXT combined with
        // TEXT_VARIATION_PASSWORD. In that case it switches to a visible password with the show
        // icon, and any other type switches back to hidden.
        boolean showPwd =
            mEtPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        mAivPwdStatus.setImageResource(
            showPwd ? R.drawable.ic_show_password : R.drawable.ic_hide_password);

        mEtPassword.setInputType(
            showPwd ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));

        mEtPassword.setSelection(mEtPassword.length());
        break;
      }

      case R.id.tv_register: {

        Intent nextIntent = new Intent(context, RegisterActivity.class);
        // The account goes on to RegisterActivity only when the tip currently shows the
        // user_not_exists message. It is the value captured at the last login attempt.
        if (TextUtils.equals(getString(R.string.error_user_not_exists), mTvTip.getText().toString())) {
          nextIntent.putExtra("EXTRA_DATA", account);
        }
        intent = nextIntent;

        break;
      }

      case R.id.tv_forget_password: {
        intent = new Intent(context, FindBackPasswordActivity.class);
        break;
      }

      case R.id.tv_button: {
        // Stored in fields because getParams reads them later, after validation has passed.
        account = mEtAccount.getText().toString();
        account = account.trim();

        password = mEtPassword.getText().toString();

        MUtil.hideInputMethod(context, mEtPassword);

        boolean canLogin = checkAccountPassword();
        if (!canLogin) return;

        // 登录
        loginPresenter.handle(context);
        break;
      }

      // The statement and question screens slide up from the bottom and return early, which skips
      // the shared startActivity at the end.
      case R.id.tv_sm: {
        intent = new Intent(context, StatementActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
        return;
      }

      case R.id.tv_question: {
        intent = new Intent(context, SleepQuestionActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
        return;
      }

      case R.id.tv_fast_login: {
        intent = new Intent(context, FastLoginActivity.class); // 快速登录界面

        break;
      }

      default: {
        return;
      }
    }

    // intent stays null for the clear button, the password toggle and the login button, so nothing
    // is started for them.
    if (intent != null) {
      startActivity(intent);
    }
  }
}
