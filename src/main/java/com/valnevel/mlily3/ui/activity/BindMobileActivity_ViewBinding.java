/*
 * Connects BindMobileActivity's view fields to the views in its layout and routes clicks on four
 * of them to its onViewClicked. The one-argument constructor searches the activity's window decor
 * view, while the two-argument one accepts any root view that contains these ids. The four
 * clickable views are kept in fields so unbind can detach their listeners. unbind may run only
 * once; after it, the activity's bound fields are null.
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

public class BindMobileActivity_ViewBinding implements Unbinder {
  private BindMobileActivity target;

  private View view7f090068;

  private View view7f0901ce;

  private View view7f0901bb;

  private View view7f0900c0;

  /**
   * Uses the whole window as the search root, so it only works after the activity's content view
   * has been set.
   */
  public BindMobileActivity_ViewBinding(BindMobileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws when the id is absent or the view is of another type, and the
    // quoted text names the failing field. Fields bound this way get no click handling.
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.tvActTitle = Utils.findRequiredViewAsType(source, R.id.tv_act_title, "field 'tvActTitle'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", CustomUnderlineEditText.class);
    // tvNext is both a field and a click source: the view is looked up once, cast for the field,
    // and then stored for unbind.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    view7f0901ce = view;
    // The debouncing listener ignores a tap that arrives before the next frame after another
    // debounced tap, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'tvAccount' and method 'onViewClicked'");
    target.tvAccount = Utils.castView(view, R.id.tv_account, "field 'tvAccount'", TextView.class);
    view7f0901bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", CustomUnderlineEditText.class);
    view = Utils.findRequiredView(source, R.id.aiv_clear_account, "field 'mAivClearAccount' and method 'onViewClicked'");
    target.mAivClearAccount = Utils.castView(view, R.id.aiv_clear_account, "field 'mAivClearAccount'", AppImageView.class);
    view7f090068 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_pwd_status, "field 'mAivPwdStatus' and method 'onViewClicked'");
    target.mAivPwdStatus = Utils.castView(view, R.id.aiv_pwd_status, "field 'mAivPwdStatus'", AppImageView.class);
    view7f0900c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindMobileActivity target = this.target;
    // A second call throws here instead of calling setOnClickListener on fields that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvError = null;
    target.tvActTitle = null;
    target.etAccount = null;
    target.tvNext = null;
    target.tvAccount = null;
    target.etPassword = null;
    target.mAivClearAccount = null;
    target.mAivPwdStatus = null;

    // Removing the listeners drops the anonymous classes' references to target, and nulling the
    // fields drops this binder's references to the views.
    view7f0901ce.setOnClickListener(null);
    view7f0901ce = null;
    view7f0901bb.setOnClickListener(null);
    view7f0901bb = null;
    view7f090068.setOnClickListener(null);
    view7f090068 = null;
    view7f0900c0.setOnClickListener(null);
    view7f0900c0 = null;
  }
}
