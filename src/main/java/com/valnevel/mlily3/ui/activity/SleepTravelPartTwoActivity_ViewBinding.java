/*
 * Binds SleepTravelPartTwoActivity's three layout fields by id and gives four views debounced
 * click listeners. Each listener calls target.onViewClicked, which branches on the view id. Every
 * clickable view is kept in a field here so unbind can detach its listener. unbind clears the
 * activity's fields and may be called only once.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.RingLinearLayout;

public class SleepTravelPartTwoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind nulls it first, so a second call throws.
   */
  private SleepTravelPartTwoActivity target;

  private View view2131296297;

  private View view2131296386;

  private View view2131296387;

  private View view2131296380;

  public SleepTravelPartTwoActivity_ViewBinding(SleepTravelPartTwoActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SleepTravelPartTwoActivity_ViewBinding(final SleepTravelPartTwoActivity target,
      View source) {
    this.target = target;

    View view;
    target.mLlFirst = Utils.findRequiredViewAsType(source, R.id.ll_first, "field 'mLlFirst'", LinearLayout.class);
    target.mLlSecond = Utils.findRequiredViewAsType(source, R.id.ll_second, "field 'mLlSecond'", LinearLayout.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RingLinearLayout.class);
    // These four views get no field in the activity; they are looked up only so the click listener
    // can be attached.
    view = Utils.findRequiredView(source, R.id.aiv_activity_back, "method 'onViewClicked'");
    view2131296297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_start, "method 'onViewClicked'");
    view2131296386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_start_later, "method 'onViewClicked'");
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_custom_method, "method 'onViewClicked'");
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SleepTravelPartTwoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlFirst = null;
    target.mLlSecond = null;
    target.mRoot = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // activity after unbind.
    view2131296297.setOnClickListener(null);
    view2131296297 = null;
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
  }
}
