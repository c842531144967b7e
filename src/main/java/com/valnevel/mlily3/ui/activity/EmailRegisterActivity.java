/*
 * Runs the email sign-up screen: it validates the typed account and password, asks
 * EmailExistPresenter whether the email is already registered, and opens VerifyPhoneEmailActivity
 * with the credentials when the address is free. Clicks from every bound view arrive in
 * onViewClicked. The register button fills the shared account and password fields, and the
 * presenter's view reads them back through getParam, so they must be set before handle is called.
 * A popup lets the user switch Const.API_BASE_URL between two service regions, with the current
 * choice kept in serverFlag. When the tip shows an already-registered message, smartTip passes the
 * typed account to LoginActivity before this screen is left.
 */
package com.valnevel.mlily3.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.ui.other.SimpleTextWatcher;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.Const;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.dialog.CommonDialog;

public class EmailRegisterActivity extends BaseActivity {
  
  
  @BindView(R.id.et_account)
  EditText mEtAccount;
  @BindView(R.id.et_password)
  EditText mEtPassword;
  @BindView(R.id.tv_tip)
  TextView mTvTip;
  @BindView(R.id.cb_statement)
  CheckBox                         cbStatement;
  @BindView(R.id.aiv_clear_account)
  AppImageView mAivClearAccount;
  @BindView(R.id.aiv_pwd_status)
  AppImageView mAivPwdStatus;
  @BindView(R.id.ll_chose_service)
  LinearLayout llChoseService;
  @BindView(R.id.tv_service_name)
  TextView     tvServiceName;
  @BindView(R.id.tv_register_phone)
  TextView     tvRegisterPhone;
  @BindView(R.id.img_arrow)
  ImageView    imageArrow;
  /**
   * A new popup is built each time the service chooser opens. This field holds the latest one so
   * its click lambdas can dismiss it.
   */
  PopupWindow mPopWindow;
  /**
   * 0 means the China service is selected and 1 the US one. It starts at 0, so the first popup
   * highlights China.
   */
  private int serverFlag = 0;
  private String               account;
  private String               password;
  private EmailExistPresenter  emailExistPresenter;
  /**
   * Callback target for the presenter. getParam supplies the account captured at the last register
   * click, not the live text of the field.
   */
  private BaseParamErrorView<AccountExistBean> emailExistView = new
      BaseParamErrorView<AccountExistBean>() {
        
        @Override
        public Object getParam() {
          return account;
        }
        
        @Override
        public void onSuccess(AccountExistBean bean) {
          // A null result is ignored, so the screen stays unchanged and no tip is shown.
          if (bean == null) {
            return;
          }
          if (bean.isExists()) {
            mTvTip.setText(R.string.error_email_exist);
          } else {
            // The verification screen receives entrance 2, the trimmed account and the password
            // exactly as typed.
            Intent intent = new Intent();
            intent.setClass(context, VerifyPhoneEmailActivity.class);
            intent.putExtra("entrance", 2);
            intent.putExtra("account", account);
            intent.putExtra("password", password);
            context.startActivity(intent);
          }
        }
        
        @Override
        public void onErrorMsg(String msg) {
          showToast(R.string.tip_load_fail);
        
        }
      };
  /**
   * Both text fields share this watcher, so editing either one reruns the whole check.
   */
  private SimpleTextWatcher editTextChangeListener = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      boolean accountNotEmpty = mEtAccount.getText().length() != 0;
      boolean passwordNotEmpty = mEtPassword.getText().length() != 0;
      // The tip is cleared as soon as either field has text. Emptying both fields leaves an
      // earlier tip on screen.
      if (accountNotEmpty | passwordNotEmpty) {
        mTvTip.setText("");
      }
      // The clear button shows only while the account has text. Tapping it empties the field,
      // which runs this watcher again and hides the button.
      mAivClearAccount.setVisibility(accountNotEmpty ? View.VISIBLE : View.GONE);
    }
  };
  
  
  @Override
  protected String getTitleName() {
    return null;
  }
  
  @Override
  protected int getLayoutId() {
    return R.layout.activity_register;
  }
  
  @Override
  protected void initActivity() {
    // The presenter is created and attached here, and onDestroy later calls onStop on this same
    // instance.
    emailExistPresenter = new EmailExistPresenter();
    emailExistPresenter.attachView(emailExistView);
  }
  
  @Override
  protected void onDestroy() {
    emailExistPresenter.onStop();
    super.onDestroy();
  }
  
  @Override
  protected void initView() {
    mEtAccount.addTextChangedListener(editTextChangeListener);
    mEtPassword.addTextChangedListener(editTextChangeListener);
    /*实现密码输入框回车逻辑*/
    mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME send key on the password field acts like a tap on tv_button, going through the
        // same click listener and onViewClicked path.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          findViewById(R.id.tv_button).performClick();
          return true;
        }
        return false;
      }
    });
    /*---上一个页面传过来的数据----*/
    mEtAccount.setText(getIntent().getStringExtra("EXTRA_DATA"));
    // Moves the cursor to the end of the prefilled account. When the extra is missing, the field
    // is empty and the cursor sits at 0.
    mEtAccount.setSelection(mEtAccount.length());
  }
  
  @OnClick({R.id.aiv_clear_account, R.id.aiv_pwd_status, R.id.ll_chose_service,
      R.id.tv_register_phone, R.id.tv_login, R.id.tv_button, R.id.tv_sm, R.id.tv_question})
  public void onViewClicked(View view) {
    Intent intent;
    switch (view.getId()) {
      case R.id.aiv_clear_account:
        // Setting null empties the field, which fires the text watcher and hides this button.
        mEtAccount.setText(null);
        break;
      case R.id.aiv_pwd_status:
        // True when the field currently masks its input. In that case the field switches to
        // visible-password text with the show icon; otherwise it goes back to masked text with the
        // hide icon.
        boolean pwdIsShow = mEtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType
            .TYPE_TEXT_VARIATION_PASSWORD);
        mAivPwdStatus.setImageResource(pwdIsShow ? R.drawable.ic_show_password :
            R.drawable.ic_hide_password);
        mEtPassword.setInputType(pwdIsShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
            (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        //保证输入框不变位置
        mEtPassword.setSelection(mEtPassword.length());
        break;
      case R.id.ll_chose_service:
        showPopupWindow();
        break;
      case R.id.tv_register_phone:
        intent = new Intent(context, PhoneRegisterActivity.class);
        startActivity(intent);
        break;
      //点击登录触发
      case R.id.tv_login:
        // smartTip runs before leaving, so LoginActivity's intent carries the account when the tip
        // reported that the account already exists.
        smartTip();
        ActManager.get().finishAbove(LoginActivity.class);
        break;
      
      case R.id.tv_button:
        //获取账号密码
        account = mEtAccount.getText().toString().trim();
        // Unlike the account, the password is not trimmed, so leading and trailing spaces count
        // toward checkPsw.
        password = mEtPassword.getText().toString();
        MUtil.hideInputMethod(context, mEtPassword);
        //检测输入合法性:
        if (!checkAccountPassword()) {
          return;
        }
        // A second check after checkAccountPassword. A digits-only account that passed the mobile
        // rule under a China locale is still stopped here with the format tip, so only email
        // accounts reach the presenter.
        if (!MUtil.isEmail(account)) {
          mTvTip.setText(R.string.error_account_format);
          return;
        }
        // The presenter reads account through getParam, and its answer arrives in
        // emailExistView.onSuccess or onErrorMsg.
        emailExistPresenter.handle(context);
        
        break;
      
      case R.id.tv_sm:
        //声明
        intent = new Intent(context, StatementActivity.class);
        startActivity(intent);
        // The statement and question screens slide in from the bottom, with anim_blank passed as
        // the exit animation for this screen.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
        break;
      case R.id.tv_question:
        intent = new Intent(context, SleepQuestionActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
        break;
      
    }
  }
  
  /*检测注册输入*/
  private boolean checkAccountPassword() {
    // The checks run in order and stop at the first failure, each writing its own message: empty
    // fields, account format, password rule, then the statement checkbox.
    boolean accountIsEmpty = TextUtils.isEmpty(account);
    boolean passwordIsEmpty = TextUtils.isEmpty(password);
    if (accountIsEmpty || passwordIsEmpty) {
      mTvTip.setText(R.string.error_account_password_not_empty);
      return false;
    }
    if ((MUtil.isChinaLocal(context)) && (TextUtils.isDigitsOnly(account))) {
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
    //检测密码是否符合要求
    boolean isCheckPwd = MUtil.checkPsw(password);
    if (!isCheckPwd) {
      mTvTip.setText(R.string.error_password_format);
      return false;
    }
    // An unchecked statement box blocks registration with a prompt dialog instead of tip text.
    if (!cbStatement.isChecked()) {
      CommonDialog.Builder builder = new CommonDialog.Builder(context, 6);
      builder.setTitleContent(getString(R.string.text_prompt), getString(R.string
          .text_statement_prompt));
      Dialog dialog = builder.create();
      dialog.show();
      return false;
    }
    return true;
  }
  
  
  /*弹框选择页面*/
  private void showPopupWindow() {
    KLog.d("show service");
    // layout_service is inflated again on every open, so the listeners below attach to fresh views
    // each time.
    View contentView = LayoutInflater.from(this).inflate(R.layout.layout_service, null);
    // 创建一个PopupWindow
    // 参数1：contentView 指定PopupWindow的内容
    // 参数2：width 指定PopupWindow的width
    // 参数3：height 指定PopupWindow的height
    mPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
        .LayoutParams.WRAP_CONTENT, true);
    // 获取焦点
    mPopWindow.setFocusable(true);
    mPopWindow.setOutsideTouchable(false);
    mPopWindow.setContentView(contentView);
    // The popup width is the window width minus 250 dp. For example, a 1080 px window where dp2px
    // returns 750 gives a 330 px popup.
    int width = MUtil.getWindowWidth(context) - MUtil.dp2px(context, 250);
    mPopWindow.setWidth(width);
    TextView tvChina = contentView.findViewById(R.id.tv_china);
    TextView tvUs = contentView.findViewById(R.id.tv_us);
    // The popup is anchored 20 px below llChoseService. The arrow flips up while the popup is open
    // and back down in the dismiss listener.
    mPopWindow.showAsDropDown(llChoseService, 0, 20);
    imageArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth_up));
    // The selected region is drawn in color_0c and the other in color_b2.
    if (serverFlag == 0) {
      tvChina.setTextColor(getResources().getColor(R.color.color_0c));
      tvUs.setTextColor(getResources().getColor(R.color.color_b2));
    } else {
      tvUs.setTextColor(getResources().getColor(R.color.color_0c));
      tvChina.setTextColor(getResources().getColor(R.color.color_b2));
    }
    contentView.findViewById(R.id.tv_china).setOnClickListener(v -> {
      // Changes the static Const.API_BASE_URL for the whole process, not just for this screen.
      Const.API_BASE_URL = "https://service-cn.example/";
      tvServiceName.setText(getResources().getString(R.string.service_china));
      mPopWindow.dismiss();
      // serverFlag is updated here, so the next popup highlights this choice.
      serverFlag = 0;
    });
    contentView.findViewById(R.id.tv_us).setOnClickListener(v -> {
      Const.API_BASE_URL = "https://service-us.example/";
      tvServiceName.setText(getResources().getString(R.string.service_usa));
      mPopWindow.dismiss();
      KLog.d("服务器----" + Const.API_BASE_URL);
      serverFlag = 1;
    });
    mPopWindow.setOnDismissListener(() -> {
      imageArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth_down));
    });
  }
  
  /*检测UI以及跳转页数据的封装*/
  private void smartTip() {
    // Only the two already-exists messages trigger the hand-off. Any other tip leaves
    // LoginActivity's intent untouched.
    String tipText = mTvTip.getText().toString();
    if (TextUtils.equals(tipText, getString(R.string.error_email_exist)) || TextUtils.equals
        (tipText, getString(R.string.error_mobile_existed))) {
      Activity loginActivity = ActManager.get().findActivity(LoginActivity.class);
      // Writes the current account into LoginActivity's intent under EXTRA_DATA, the same key this
      // screen reads in initView.
      loginActivity.getIntent().putExtra("EXTRA_DATA", mEtAccount.getText().toString());
    }
    
  }
  
  
  @Override
  protected void onBackClick() {
    // Runs the same hand-off as the login link before the normal back handling.
    smartTip();
    super.onBackClick();
  }
}
