/*
 * Routes debounced clicks on the join and cancel views to SleepTravelActivity.onViewClicked and
 * passes the clicked view, so the activity can tell the two apart by id. No activity fields are
 * set here. The two views are held only so that unbind can drop their listeners, and unbind throws
 * if called twice.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;

public class SleepTravelActivity_ViewBinding implements Unbinder {
  private SleepTravelActivity target;

  private View view7f090008;

  private View view7f090006;

  public SleepTravelActivity_ViewBinding(SleepTravelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SleepTravelActivity_ViewBinding(final SleepTravelActivity target, View source) {
    this.target = target;

    View view;
    // Both lookups are required, so construction throws unless both ids exist under source.
    view = Utils.findRequiredView(source, R.id.ab_join, "method 'onViewClicked'");
    view7f090008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ab_cancel, "method 'onViewClicked'");
    view7f090006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SleepTravelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // No activity fields were bound, so only the listeners need clearing.
    view7f090008.setOnClickListener(null);
    view7f090008 = null;
    view7f090006.setOnClickListener(null);
    view7f090006 = null;
  }
}
