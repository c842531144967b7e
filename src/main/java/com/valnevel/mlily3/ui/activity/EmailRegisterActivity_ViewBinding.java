/*
 * Connects EmailRegisterActivity's @BindView fields to its layout and sends clicks on eight views
 * to its single onViewClicked switch. Ten views are assigned to activity fields. Four clickable
 * views (tv_login, tv_button, tv_sm, tv_question) have no activity field and are held only by this
 * class. Every clickable view is kept in a field here so unbind can remove its listener. unbind
 * may run once; after it, the activity's bound fields are null, and using them throws a
 * NullPointerException.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.AppImageView;

public class EmailRegisterActivity_ViewBinding implements Unbinder {
  private EmailRegisterActivity target;

  private View view7f090068;

  private View view7f0900c0;

  private View view7f0901ab;

  private View view7f0901d0;

  private View view7f0901bc;

  private View view7f0900c1;

  private View view7f0900be;

  private View view7f0900b9;

  /**
   * Searches the activity's window decor view, so the content view must be set before this runs.
   */
  public EmailRegisterActivity_ViewBinding(EmailRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EmailRegisterActivity_ViewBinding(final EmailRegisterActivity target, View source) {
    this.target = target;

    View view;
    // Fields with no click handling: findRequiredViewAsType throws when the id is missing or the
    // view is not the stated class, quoting the field in the message.
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.cbStatement = Utils.findRequiredViewAsType(source, R.id.cb_statement, "field 'cbStatement'", CheckBox.class);
    // Views that are both fields and click sources are looked up once, cast for the activity
    // field, and stored here for unbind.
    view = Utils.findRequiredView(source, R.id.aiv_clear_account, "field 'mAivClearAccount' and method 'onViewClicked'");
    target.mAivClearAccount = Utils.castView(view, R.id.aiv_clear_account, "field 'mAivClearAccount'", AppImageView.class);
    view7f090068 = view;
    // The debouncing listener ignores a tap that arrives before the next frame after another
    // debounced tap, so a double tap reaches onViewClicked once. The same holds for the
    // performClick on tv_button fired by the IME send key.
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
    view = Utils.findRequiredView(source, R.id.ll_chose_service, "field 'llChoseService' and method 'onViewClicked'");
    target.llChoseService = Utils.castView(view, R.id.ll_chose_service, "field 'llChoseService'", LinearLayout.class);
    view7f0901ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvServiceName = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tvServiceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_register_phone, "field 'tvRegisterPhone' and method 'onViewClicked'");
    target.tvRegisterPhone = Utils.castView(view, R.id.tv_register_phone, "field 'tvRegisterPhone'", TextView.class);
    view7f0901d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imageArrow'", ImageView.class);
    // tv_login and the next three views are bound only for clicks. The activity holds no field for
    // them, so these binder fields are the only references used to detach them.
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    view7f0901bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_button, "method 'onViewClicked'");
    view7f0900c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sm, "method 'onViewClicked'");
    view7f0900be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_question, "method 'onViewClicked'");
    view7f0900b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmailRegisterActivity target = this.target;
    // A second call throws here, before it can touch the already-cleared listener fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtAccount = null;
    target.mEtPassword = null;
    target.mTvTip = null;
    target.cbStatement = null;
    target.mAivClearAccount = null;
    target.mAivPwdStatus = null;
    target.llChoseService = null;
    target.tvServiceName = null;
    target.tvRegisterPhone = null;
    target.imageArrow = null;

    // Clearing each listener removes the anonymous class's reference to target, and nulling the
    // field drops this binder's reference to the view.
    view7f090068.setOnClickListener(null);
    view7f090068 = null;
    view7f0900c0.setOnClickListener(null);
    view7f0900c0 = null;
    view7f0901ab.setOnClickListener(null);
    view7f0901ab = null;
    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
    view7f0901bc.setOnClickListener(null);
    view7f0901bc = null;
    view7f0900c1.setOnClickListener(null);
    view7f0900c1 = null;
    view7f0900be.setOnClickListener(null);
    view7f0900be = null;
    view7f0900b9.setOnClickListener(null);
    view7f0900b9 = null;
  }
}
