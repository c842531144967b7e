/*
 * Binds BindEmailActivity's views by id and routes clicks on next, clear-account and
 * password-visibility to onViewClicked. The one-argument constructor uses the window's decor view
 * as the root for the lookups. unbind clears every field and removes the three click listeners,
 * and it can be called only once.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.text.CustomUnderlineEditText;

public class BindEmailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private BindEmailActivity target;

  /**
   * These three views keep their click listeners, so unbind can detach them later.
   */
  private View view7f090053;

  private View view7f09003e;

  private View view7f09024d;

  public BindEmailActivity_ViewBinding(BindEmailActivity target) {
    // The decor view is the root of the whole window, so every view id is looked up there.
    this(target, target.getWindow().getDecorView());
  }

  public BindEmailActivity_ViewBinding(final BindEmailActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the id is missing or the view has the wrong type. The
    // field description names the field in that failure.
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.tvActTitle = Utils.findRequiredViewAsType(source, R.id.tv_act_title, "field 'tvActTitle'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", CustomUnderlineEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    view7f09024d = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they are forwarded to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", CustomUnderlineEditText.class);
    view = Utils.findRequiredView(source, R.id.aiv_clear_account, "field 'mAivClearAccount' and method 'onViewClicked'");
    target.mAivClearAccount = Utils.castView(view, R.id.aiv_clear_account, "field 'mAivClearAccount'", AppImageView.class);
    view7f09003e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_pwd_status, "field 'mAivPwdStatus' and method 'onViewClicked'");
    target.mAivPwdStatus = Utils.castView(view, R.id.aiv_pwd_status, "field 'mAivPwdStatus'", AppImageView.class);
    view7f090053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindEmailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvError = null;
    target.tvActTitle = null;
    target.etAccount = null;
    target.tvNext = null;
    target.etPassword = null;
    target.mAivClearAccount = null;
    target.mAivPwdStatus = null;

    // Removing the listeners stops them from holding on to the activity through target.
    view7f09024d.setOnClickListener(null);
    view7f09024d = null;
    view7f09003e.setOnClickListener(null);
    view7f09003e = null;
    view7f090053.setOnClickListener(null);
    view7f090053 = null;
  }
}
