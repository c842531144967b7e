/*
 * Connects a SleepDetailActivity to its views: the constructor looks up fourteen views by id into
 * the activity's fields and sends clicks on the skip text and the bottom button to the activity's
 * onViewClicked. unbind undoes all of this. The one-argument constructor searches from the
 * window's decor view, so the lookups only find the views once the activity's content is in place.
 * The two clickable views are also kept here so that unbind can detach their listeners. unbind may
 * run only once.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.AppButton;

public class SleepDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private SleepDetailActivity target;

  /**
   * Holds the skip text view only so unbind can remove its click listener.
   */
  private View view7f09022b;

  private View view7f09007a;

  public SleepDetailActivity_ViewBinding(SleepDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SleepDetailActivity_ViewBinding(final SleepDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source or the view is not of the given
    // class; the quoted text names the field in that error.
    target.mPbTop = Utils.findRequiredViewAsType(source, R.id.pb_top, "field 'mPbTop'", ProgressBar.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mTvSubTitle'", TextView.class);
    target.mTvSnoreCount = Utils.findRequiredViewAsType(source, R.id.tv_snore_count, "field 'mTvSnoreCount'", TextView.class);
    target.mTvAvgSnoreCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_avg_snore_count_title, "field 'mTvAvgSnoreCountTitle'", TextView.class);
    target.mTvAvgSnoreCount = Utils.findRequiredViewAsType(source, R.id.tv_avg_snore_count, "field 'mTvAvgSnoreCount'", TextView.class);
    target.mTvInterruptCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_interrupt_count_title, "field 'mTvInterruptCountTitle'", TextView.class);
    target.mTvInterruptCount = Utils.findRequiredViewAsType(source, R.id.tv_interrupt_count, "field 'mTvInterruptCount'", TextView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    // The skip text is both a field and a click source, so it is found once as a plain View, cast
    // into the field, and then given its listener.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mTvSkip' and method 'onViewClicked'");
    target.mTvSkip = Utils.castView(view, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    view7f09022b = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, so a double tap reaches onViewClicked once; the clicked view is passed on so the
    // activity can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    // The bottom button follows the same find, cast and listen steps as the skip text, and reaches
    // the same onViewClicked method.
    view = Utils.findRequiredView(source, R.id.bt_bottom, "field 'mBtBottom' and method 'onViewClicked'");
    target.mBtBottom = Utils.castView(view, R.id.bt_bottom, "field 'mBtBottom'", AppButton.class);
    view7f09007a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRgLevel = Utils.findRequiredViewAsType(source, R.id.rg_level, "field 'mRgLevel'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    SleepDetailActivity target = this.target;
    // A second unbind fails here instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity holds no view references and must not use these fields.
    target.mPbTop = null;
    target.mLlTop = null;
    target.mTvTitle = null;
    target.mTvSubTitle = null;
    target.mTvSnoreCount = null;
    target.mTvAvgSnoreCountTitle = null;
    target.mTvAvgSnoreCount = null;
    target.mTvInterruptCountTitle = null;
    target.mTvInterruptCount = null;
    target.mTvScore = null;
    target.mTvSkip = null;
    target.mTvTip = null;
    target.mBtBottom = null;
    target.mRgLevel = null;

    // Removing the listeners breaks the link from each view back to the target captured in its
    // listener.
    view7f09022b.setOnClickListener(null);
    view7f09022b = null;
    view7f09007a.setOnClickListener(null);
    view7f09007a = null;
  }
}
