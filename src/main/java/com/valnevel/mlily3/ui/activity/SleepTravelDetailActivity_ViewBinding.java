/*
 * Routes debounced clicks on the start-subscription button and the skip text to
 * SleepTravelDetailActivity.onViewClicked, passing the clicked view. No activity fields are set
 * here, and unbind removes both listeners and throws if called twice.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;

public class SleepTravelDetailActivity_ViewBinding implements Unbinder {
  private SleepTravelDetailActivity target;

  private View view7f090084;

  private View view7f09022b;

  public SleepTravelDetailActivity_ViewBinding(SleepTravelDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SleepTravelDetailActivity_ViewBinding(final SleepTravelDetailActivity target, View source) {
    this.target = target;

    View view;
    // Both ids must exist under source, or construction throws.
    view = Utils.findRequiredView(source, R.id.bt_start_sub, "method 'onViewClicked'");
    view7f090084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onViewClicked'");
    view7f09022b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target also serves as the bound flag: it is non-null only between construction and the first
    // unbind.
    SleepTravelDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Clearing the listeners stops the views from holding the activity through their listeners.
    view7f090084.setOnClickListener(null);
    view7f090084 = null;
    view7f09022b.setOnClickListener(null);
    view7f09022b = null;
  }
}
