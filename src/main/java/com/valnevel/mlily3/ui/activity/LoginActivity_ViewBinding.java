/*
 * Connects LoginActivity's annotated fields and its click handler to the views of its layout. The
 * constructor finds each required view by id, stores it in the activity's field, and gives eight
 * clickable views a listener that forwards clicks to onViewClicked. Each clickable view is also
 * kept in a field here so that unbind can remove its listener. unbind also nulls the activity's
 * view fields so they no longer hold the views.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.text.CustomUnderlineEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and that null is how a second unbind call is detected.
   */
  private LoginActivity target;

  /**
   * Each of these holds one clickable view registered in the constructor, and is kept so that
   * unbind can remove its listener.
   */
  private View view2131296318;
  private View view2131296339;
  private View view2131296796;
  private View view2131296759;
  private View view2131296739;
  private View view2131296758;
  private View view2131296817;
  private View view2131296794;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole activity
   * window.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes the lookup fail, and the quoted text names the
    // field in that failure's message.
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", CustomUnderlineEditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", CustomUnderlineEditText.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.cbStatement = Utils.findRequiredViewAsType(source, R.id.cb_statement, "field 'cbStatement'", CheckBox.class);
    // These two views need both a field and a click listener, so the view is found once, cast for
    // the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.aiv_clear_account, "field 'mAivClearAccount' and method 'onViewClicked'");
    target.mAivClearAccount = Utils.castView(view, R.id.aiv_clear_account, "field 'mAivClearAccount'", AppImageView.class);
    view2131296318 = view;
    // The debouncing listener drops a click that comes right after one it just handled, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_pwd_status, "field 'mAivPwdStatus' and method 'onViewClicked'");
    target.mAivPwdStatus = Utils.castView(view, R.id.aiv_pwd_status, "field 'mAivPwdStatus'", AppImageView.class);
    view2131296339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The remaining six views have no field; they only route clicks to onViewClicked, which tells
    // them apart by id.
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onViewClicked'");
    view2131296796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'onViewClicked'");
    view2131296759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_button, "method 'onViewClicked'");
    view2131296739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fast_login, "method 'onViewClicked'");
    view2131296758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sm, "method 'onViewClicked'");
    view2131296817 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_question, "method 'onViewClicked'");
    view2131296794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtAccount = null;
    target.mEtPassword = null;
    target.mTvTip = null;
    target.cbStatement = null;
    target.mAivClearAccount = null;
    target.mAivPwdStatus = null;

    // Removing each listener drops the anonymous listener that still references target.
    view2131296318.setOnClickListener(null);
    view2131296318 = null;
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
    view2131296759.setOnClickListener(null);
    view2131296759 = null;
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
    view2131296758.setOnClickListener(null);
    view2131296758 = null;
    view2131296817.setOnClickListener(null);
    view2131296817 = null;
    view2131296794.setOnClickListener(null);
    view2131296794 = null;
  }
}
