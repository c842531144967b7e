/*
 * Binds FiveFragment's annotated fields and click handler to the views inside a given root. The
 * constructor looks up each required view by id, assigns typed fields on the target, and attaches
 * a debouncing listener that forwards each of the twelve clickable views to onViewClicked. Each
 * clickable view is also kept in a field of its own so that unbind can detach its listener. unbind
 * reverses all of this and can run only once.
 */
package com.valnevel.mlily3.ui.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.AppButton;

public class FiveFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; a null value marks the binding as already
   * released.
   */
  private FiveFragment target;

  private View abTravelView;
  private View rlShockView;
  private View accountBindView;
  private View helpView;
  private View aboutView;
  private View feedbackView;
  private View logOutView;
  private View qrcodeView;
  private View scanQrcodeView;
  private View deviceBtView;
  private View updateView;
  private View cancelView;

  public FiveFragment_ViewBinding(final FiveFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description is used in the exception that findRequiredViewAsType throws when the
    // id is missing or the view has a different type, so a layout change that drops a view fails
    // here.
    target.aivAppUpdate = Utils.findRequiredViewAsType(source, R.id.aiv_app_update, "field 'aivAppUpdate'", AppCompatImageView.class);
    target.mTvDeviceState = Utils.findRequiredViewAsType(source, R.id.tv_device_state, "field 'mTvDeviceState'", TextView.class);
    target.mAivPillow = Utils.findRequiredViewAsType(source, R.id.aiv_pillow, "field 'mAivPillow'", AppCompatImageView.class);
    target.mTvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'mTvDeviceId'", TextView.class);
    target.mAivAround = Utils.findRequiredViewAsType(source, R.id.aiv_around, "field 'mAivAround'", AppCompatImageView.class);
    target.mTvBt = Utils.findRequiredViewAsType(source, R.id.tv_bt, "field 'mTvBt'", TextView.class);
    target.mTvNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'mTvNewVersion'", TextView.class);
    target.mllUpdate = Utils.findRequiredViewAsType(source, R.id.ll_update, "field 'mllUpdate'", LinearLayout.class);
    target.mTvTravelStatus = Utils.findRequiredViewAsType(source, R.id.tv_travel_status, "field 'mTvTravelStatus'", TextView.class);
    // Views that are both a field and a click target are found once as plain Views, then cast to
    // the field type, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.ab_travel, "field 'mAbTravel' and method 'onViewClicked'");
    target.mAbTravel = Utils.castView(view, R.id.ab_travel, "field 'mAbTravel'", AppButton.class);
    abTravelView = view;
    // DebouncingOnClickListener drops further clicks that arrive while a click is still being
    // handled, so a double tap starts only one activity or request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlTravelStatus = Utils.findRequiredViewAsType(source, R.id.ll_travel_status, "field 'mLlTravelStatus'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_shock, "field 'mRlShock' and method 'onViewClicked'");
    target.mRlShock = Utils.castView(view, R.id.rl_shock, "field 'mRlShock'", RelativeLayout.class);
    rlShockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views bound only for clicks have no fragment field; the description names just the method.
    view = Utils.findRequiredView(source, R.id.layout_account_bind, "method 'onViewClicked'");
    accountBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_help, "method 'onViewClicked'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_about, "method 'onViewClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_feedback, "method 'onViewClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_log_out, "method 'onViewClicked'");
    logOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qrcode, "method 'onViewClicked'");
    qrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scan_qrcode, "method 'onViewClicked'");
    scanQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_device_bt, "method 'onViewClicked'");
    deviceBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_update, "method 'onViewClicked'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Releases every reference taken in the constructor, so a destroyed view hierarchy is no longer
   * reachable through the fragment.
   */
  @Override
  public void unbind() {
    FiveFragment target = this.target;
    // A second call finds target null and throws, so unbind must run exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aivAppUpdate = null;
    target.mTvDeviceState = null;
    target.mAivPillow = null;
    target.mTvDeviceId = null;
    target.mAivAround = null;
    target.mTvBt = null;
    target.mTvNewVersion = null;
    target.mllUpdate = null;
    target.mTvTravelStatus = null;
    target.mAbTravel = null;
    target.mLlTravelStatus = null;
    target.mRlShock = null;

    // Listeners are cleared before the references are dropped, so the detached views no longer
    // call back into the fragment.
    abTravelView.setOnClickListener(null);
    abTravelView = null;
    rlShockView.setOnClickListener(null);
    rlShockView = null;
    accountBindView.setOnClickListener(null);
    accountBindView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    logOutView.setOnClickListener(null);
    logOutView = null;
    qrcodeView.setOnClickListener(null);
    qrcodeView = null;
    scanQrcodeView.setOnClickListener(null);
    scanQrcodeView = null;
    deviceBtView.setOnClickListener(null);
    deviceBtView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
