/*
 * Wires SleepTravelPartOneActivity's views by looking each one up by id in the source view. It
 * stores seven of them in the activity's fields and gives six a debounced click listener, each
 * forwarding to target.onViewClicked. Every clickable view is also kept in a field of this binder
 * so unbind can detach its listener later. The activity's layout must already be inflated, because
 * every lookup is required and fails if the id is missing. unbind may run only once: a second call
 * throws IllegalStateException.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.AppButton;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.RingLinearLayout;
import com.valnevel.mlily3.widget.drop.DrawerLayout;

public class SleepTravelPartOneActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private SleepTravelPartOneActivity target;

  private View view2131296386;

  private View view2131296297;

  private View view2131296465;

  private View view2131296381;

  private View view2131296388;

  private View view2131296811;

  public SleepTravelPartOneActivity_ViewBinding(SleepTravelPartOneActivity target) {
    // Searches from the window's decor view, so every id in the activity's content can be reached;
    // the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SleepTravelPartOneActivity_ViewBinding(final SleepTravelPartOneActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message raised when the id is missing or
    // the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.bt_start, "field 'mBtStart' and method 'onViewClicked'");
    target.mBtStart = Utils.castView(view, R.id.bt_start, "field 'mBtStart'", AppButton.class);
    view2131296386 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a fast double tap normally reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mBtTravelDetail = Utils.findRequiredViewAsType(source, R.id.bt_travel_detail, "field 'mBtTravelDetail'", AppButton.class);
    target.mLlFirst = Utils.findRequiredViewAsType(source, R.id.ll_first, "field 'mLlFirst'", DrawerLayout.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RingLinearLayout.class);
    target.mVgSecond = Utils.findRequiredViewAsType(source, R.id.vg_second, "field 'mVgSecond'", LinearLayout.class);
    target.mAivDrag = Utils.findRequiredViewAsType(source, R.id.aiv_drag, "field 'mAivDrag'", AppImageView.class);
    view = Utils.findRequiredView(source, R.id.aiv_activity_back, "field 'mAivBack' and method 'onViewClicked'");
    target.mAivBack = Utils.castView(view, R.id.aiv_activity_back, "field 'mAivBack'", AppImageView.class);
    view2131296297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // fl_drag and the views after it have no field in the activity. They are looked up only to
    // receive the click handler, and each is kept here so unbind can remove it.
    view = Utils.findRequiredView(source, R.id.fl_drag, "method 'onViewClicked'");
    view2131296465 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_got_it, "method 'onViewClicked'");
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_start_sub, "method 'onViewClicked'");
    view2131296388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onViewClicked'");
    view2131296811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SleepTravelPartOneActivity target = this.target;
    // Guards against a second unbind: target is cleared just below, so the next call finds null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the views after teardown.
    target.mBtStart = null;
    target.mBtTravelDetail = null;
    target.mLlFirst = null;
    target.mRoot = null;
    target.mVgSecond = null;
    target.mAivDrag = null;
    target.mAivBack = null;

    // Listeners are removed before the references are dropped. Otherwise the views would keep the
    // anonymous listeners, and those capture the activity.
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
    view2131296297.setOnClickListener(null);
    view2131296297 = null;
    view2131296465.setOnClickListener(null);
    view2131296465 = null;
    view2131296381.setOnClickListener(null);
    view2131296381 = null;
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296811.setOnClickListener(null);
    view2131296811 = null;
  }
}
