/*
 * Connects PermissionActivity's annotated fields to views found under a root view and routes
 * clicks on its four buttons to onViewClicked. The single-argument constructor uses the window's
 * decor view as that root. Each required view is looked up and cast by id, and the description
 * strings name the field and method in any lookup error. The button views are kept in fields so
 * unbind can detach their listeners after clearing the target's fields.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.AppButton;
import com.valnevel.mlily3.widget.AppImageView;

public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  private View view2131296266;

  private View view2131296269;

  private View view2131296268;

  private View view2131296267;

  public PermissionActivity_ViewBinding(PermissionActivity target) {
    // The decor view holds the content only after the activity's layout has been set, so this must
    // run after that.
    this(target, target.getWindow().getDecorView());
  }

  public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
    this.target = target;

    View view;
    target.mTvLocationContent = Utils.findRequiredViewAsType(source, R.id.tv_location_content, "field 'mTvLocationContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ab_location, "field 'mAbLocation' and method 'onViewClicked'");
    target.mAbLocation = Utils.castView(view, R.id.ab_location, "field 'mAbLocation'", AppButton.class);
    view2131296266 = view;
    // Clicks go through butterknife's debouncing listener, which drops a rapid repeat click before
    // calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mAivTickLocation = Utils.findRequiredViewAsType(source, R.id.aiv_tick_location, "field 'mAivTickLocation'", AppImageView.class);
    target.mTvStorageContent = Utils.findRequiredViewAsType(source, R.id.tv_storage_content, "field 'mTvStorageContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ab_storage, "field 'mAbStorage' and method 'onViewClicked'");
    target.mAbStorage = Utils.castView(view, R.id.ab_storage, "field 'mAbStorage'", AppButton.class);
    view2131296269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mAivTickStorage = Utils.findRequiredViewAsType(source, R.id.aiv_tick_storage, "field 'mAivTickStorage'", AppImageView.class);
    target.mTvPhoneContent = Utils.findRequiredViewAsType(source, R.id.tv_phone_content, "field 'mTvPhoneContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ab_phone, "field 'mAbPhone' and method 'onViewClicked'");
    target.mAbPhone = Utils.castView(view, R.id.ab_phone, "field 'mAbPhone'", AppButton.class);
    view2131296268 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mAivTickPhone = Utils.findRequiredViewAsType(source, R.id.aiv_tick_phone, "field 'mAivTickPhone'", AppImageView.class);
    view = Utils.findRequiredView(source, R.id.ab_next, "field 'mAbNext' and method 'onViewClicked'");
    target.mAbNext = Utils.castView(view, R.id.ab_next, "field 'mAbNext'", AppButton.class);
    view2131296267 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PermissionActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLocationContent = null;
    target.mAbLocation = null;
    target.mAivTickLocation = null;
    target.mTvStorageContent = null;
    target.mAbStorage = null;
    target.mAivTickStorage = null;
    target.mTvPhoneContent = null;
    target.mAbPhone = null;
    target.mAivTickPhone = null;
    target.mAbNext = null;

    // Removing the listeners stops these buttons from holding the activity through the anonymous
    // listeners that call it.
    view2131296266.setOnClickListener(null);
    view2131296266 = null;
    view2131296269.setOnClickListener(null);
    view2131296269 = null;
    view2131296268.setOnClickListener(null);
    view2131296268 = null;
    view2131296267.setOnClickListener(null);
    view2131296267 = null;
  }
}
