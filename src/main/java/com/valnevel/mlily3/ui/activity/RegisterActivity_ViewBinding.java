/*
 * Connects RegisterActivity to its inflated layout. The constructor looks up each view by id,
 * stores it in the activity's fields, and sends clicks on seven views to onViewClicked. It keeps
 * its own reference to each clickable view so that unbind can detach the listeners and null the
 * activity's fields. After unbind, the binding cannot be used again.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.AppImageView;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View clearAccountClickView;
  private View pwdStatusClickView;
  private View loginClickView;
  private View buttonClickView;
  private View fastLoginClickView;
  private View smClickView;
  private View questionClickView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has the
    // wrong type; the string is used only in that message.
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.cbStatement = Utils.findRequiredViewAsType(source, R.id.cb_statement, "field 'cbStatement'", CheckBox.class);
    // A view that is both a field and a click target is found once, cast to AppImageView for the
    // field, and kept so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.aiv_clear_account, "field 'mAivClearAccount' and method 'onViewClicked'");
    target.mAivClearAccount = Utils.castView(view, R.id.aiv_clear_account, "field 'mAivClearAccount'", AppImageView.class);
    clearAccountClickView = view;
    // Clicks go through a debouncing listener, so a near-simultaneous second click is ignored
    // instead of calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_pwd_status, "field 'mAivPwdStatus' and method 'onViewClicked'");
    target.mAivPwdStatus = Utils.castView(view, R.id.aiv_pwd_status, "field 'mAivPwdStatus'", AppImageView.class);
    pwdStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Click-only views have no matching field, so only the listener and the local reference are
    // kept.
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    loginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_button, "method 'onViewClicked'");
    buttonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fast_login, "method 'onViewClicked'");
    fastLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sm, "method 'onViewClicked'");
    smClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_question, "method 'onViewClicked'");
    questionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call to unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so they no longer point at views of the discarded layout.
    target.mEtAccount = null;
    target.mEtPassword = null;
    target.mTvTip = null;
    target.cbStatement = null;
    target.mAivClearAccount = null;
    target.mAivPwdStatus = null;

    // Each stored view loses its listener, which also drops that listener's reference to target.
    clearAccountClickView.setOnClickListener(null);
    clearAccountClickView = null;
    pwdStatusClickView.setOnClickListener(null);
    pwdStatusClickView = null;
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    buttonClickView.setOnClickListener(null);
    buttonClickView = null;
    fastLoginClickView.setOnClickListener(null);
    fastLoginClickView = null;
    smClickView.setOnClickListener(null);
    smClickView = null;
    questionClickView.setOnClickListener(null);
    questionClickView = null;
  }
}
