/*
 * Connects a PhoneRegisterActivity to its layout. The constructor looks up each required view by
 * id, stores most of them in the activity's fields and attaches debounced click listeners, all of
 * which forward to the activity's one onViewClicked(View). Views that have a click listener are
 * also kept in private fields here so that unbind can detach those listeners later. unbind may run
 * only once, and a second call throws IllegalStateException.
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

public class PhoneRegisterActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and the null value is how a repeated unbind is
   * detected.
   */
  private PhoneRegisterActivity target;

  /**
   * Each of these nine view fields holds one view that received a click listener, kept only so
   * unbind can clear it. For tv_login, tv_button, tv_sm and tv_question, this is the only
   * reference held.
   */
  private View view2131296318;

  private View view2131296339;

  private View view2131296545;

  private View view2131296856;

  private View view2131296737;

  private View view2131296835;

  private View view2131296779;

  private View view2131296883;

  private View view2131296852;

  public PhoneRegisterActivity_ViewBinding(PhoneRegisterActivity target) {
    // Uses the window's decor view as the lookup root, so every id below must be somewhere in the
    // activity's content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneRegisterActivity_ViewBinding(final PhoneRegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of another type, so a
    // layout lacking any of these views fails at bind time rather than at first use. The string
    // only names the field or method in that error message.
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.cbStatement = Utils.findRequiredViewAsType(source, R.id.cb_statement, "field 'cbStatement'", CheckBox.class);
    // Views with click handlers are first found as plain View so that the same instance can be
    // cast into the activity field and also receive the listener.
    view = Utils.findRequiredView(source, R.id.aiv_clear_account, "field 'mAivClearAccount' and method 'onViewClicked'");
    target.mAivClearAccount = Utils.castView(view, R.id.aiv_clear_account, "field 'mAivClearAccount'", AppImageView.class);
    view2131296318 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a rapid double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view shares this one handler, so onViewClicked has to tell them apart by
        // v.getId().
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_pwd_status, "field 'mAivPwdStatus' and method 'onViewClicked'");
    target.mAivPwdStatus = Utils.castView(view, R.id.aiv_pwd_status, "field 'mAivPwdStatus'", AppImageView.class);
    view2131296339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_chose_service, "field 'llChoseService' and method 'onViewClicked'");
    target.llChoseService = Utils.castView(view, R.id.ll_chose_service, "field 'llChoseService'", LinearLayout.class);
    view2131296545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvServiceName = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tvServiceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_register_email, "field 'tvRegisterEmail' and method 'onViewClicked'");
    target.tvRegisterEmail = Utils.castView(view, R.id.tv_register_email, "field 'tvRegisterEmail'", TextView.class);
    view2131296856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'tvAccount' and method 'onViewClicked'");
    target.tvAccount = Utils.castView(view, R.id.tv_account, "field 'tvAccount'", TextView.class);
    view2131296737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imageArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imageArrow'", ImageView.class);
    // This view and the three after it are bound only for clicks and have no field in the
    // activity.
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    view2131296835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_button, "method 'onViewClicked'");
    view2131296779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sm, "method 'onViewClicked'");
    view2131296883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_question, "method 'onViewClicked'");
    view2131296852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target to a local first, because this.target is cleared before the fields are
    // nulled.
    PhoneRegisterActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field in the activity so that it stops holding views from the old layout.
    target.mEtAccount = null;
    target.mEtPassword = null;
    target.mTvTip = null;
    target.cbStatement = null;
    target.mAivClearAccount = null;
    target.mAivPwdStatus = null;
    target.llChoseService = null;
    target.tvServiceName = null;
    target.tvRegisterEmail = null;
    target.tvAccount = null;
    target.imageArrow = null;

    // Each listener holds the activity through target. Setting it to null and then dropping the
    // view reference releases both.
    view2131296318.setOnClickListener(null);
    view2131296318 = null;
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
    view2131296545.setOnClickListener(null);
    view2131296545 = null;
    view2131296856.setOnClickListener(null);
    view2131296856 = null;
    view2131296737.setOnClickListener(null);
    view2131296737 = null;
    view2131296835.setOnClickListener(null);
    view2131296835 = null;
    view2131296779.setOnClickListener(null);
    view2131296779 = null;
    view2131296883.setOnClickListener(null);
    view2131296883 = null;
    view2131296852.setOnClickListener(null);
    view2131296852 = null;
  }
}
