/*
 * Binds a MonthFragment's view fields to views found under a given root, wires seven mark icons to
 * the fragment's onViewClicked, and undoes all of it in unbind. The constructor must run against
 * an inflated layout that holds every listed id. A missing view makes the Butter Knife lookup
 * throw, and the quoted description in the message names the field or method. The constructor
 * keeps the target and the seven clickable views in fields, and unbind uses them to null the
 * fragment's fields and detach the listeners. unbind may run only once, because the cleared target
 * makes a second call throw.
 */
package com.valnevel.mlily3.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.chart.MonthSignChartView;
import com.valnevel.mlily3.widget.chart.MonthSleepCycleChartView;
import com.valnevel.mlily3.widget.chart.MonthSleepTimeChartView;
import com.valnevel.mlily3.widget.chart.SleepEvaluateCalendarView;

/**
 * One instance serves one bound fragment and holds it only until unbind.
 */
public class MonthFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null value to detect a repeated call.
   */
  private MonthFragment target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the six fields below serve
   * the same purpose.
   */
  private View view2131296344;

  private View view2131296346;

  private View view2131296342;

  private View view2131296329;

  private View view2131296310;

  private View view2131296307;

  private View view2131296348;

  /**
   * source is the root view to search. All twenty typed lookups run before any listener is
   * attached, so a missing or wrongly typed view fails before anything is wired. target is final
   * because each anonymous listener captures it.
   */
  public MonthFragment_ViewBinding(final MonthFragment target, View source) {
    this.target = target;

    target.tvBestSleepEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_best_sleep_evaluate, "field 'tvBestSleepEvaluate'", TextView.class);
    target.secMonthFragment = Utils.findRequiredViewAsType(source, R.id.sec_month_fragment, "field 'secMonthFragment'", SleepEvaluateCalendarView.class);
    target.tvAvgScore = Utils.findRequiredViewAsType(source, R.id.tv_avg_score, "field 'tvAvgScore'", TextView.class);
    target.tvWorkDayScore = Utils.findRequiredViewAsType(source, R.id.tv_work_day_score, "field 'tvWorkDayScore'", TextView.class);
    target.tvWeekendScore = Utils.findRequiredViewAsType(source, R.id.tv_weekend_score, "field 'tvWeekendScore'", TextView.class);
    target.tvAvgSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_avg_sleep_time, "field 'tvAvgSleepTime'", TextView.class);
    target.mtcMonthFragment = Utils.findRequiredViewAsType(source, R.id.mtc_month_fragment, "field 'mtcMonthFragment'", MonthSleepTimeChartView.class);
    target.tvAvgSleepCycle = Utils.findRequiredViewAsType(source, R.id.tv_avg_sleep_cycle, "field 'tvAvgSleepCycle'", TextView.class);
    target.mccSleepCycle = Utils.findRequiredViewAsType(source, R.id.mcc_sleep_cycle, "field 'mccSleepCycle'", MonthSleepCycleChartView.class);
    target.tvAvgHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_avg_heart_rate, "field 'tvAvgHeartRate'", TextView.class);
    target.mscHeartRate = Utils.findRequiredViewAsType(source, R.id.msc_heart_rate, "field 'mscHeartRate'", MonthSignChartView.class);
    target.tvAvgBreathRate = Utils.findRequiredViewAsType(source, R.id.tv_avg_breath_rate, "field 'tvAvgBreathRate'", TextView.class);
    target.mscBreathRate = Utils.findRequiredViewAsType(source, R.id.msc_breath_rate, "field 'mscBreathRate'", MonthSignChartView.class);
    target.tvAvgBodyMove = Utils.findRequiredViewAsType(source, R.id.tv_avg_body_move, "field 'tvAvgBodyMove'", TextView.class);
    target.tvAvgBodyRevolve = Utils.findRequiredViewAsType(source, R.id.tv_avg_body_revolve, "field 'tvAvgBodyRevolve'", TextView.class);
    target.mscBodyMove = Utils.findRequiredViewAsType(source, R.id.msc_body_move, "field 'mscBodyMove'", MonthSignChartView.class);
    target.mTvSnoreCount = Utils.findRequiredViewAsType(source, R.id.tv_snore_count, "field 'mTvSnoreCount'", TextView.class);
    target.mTvAvgInterceptCount = Utils.findRequiredViewAsType(source, R.id.tv_avg_intercept_count, "field 'mTvAvgInterceptCount'", TextView.class);
    target.mMscSnore = Utils.findRequiredViewAsType(source, R.id.msc_snore, "field 'mMscSnore'", MonthSignChartView.class);
    target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTvUserId'", TextView.class);
    // One local is reused for each clickable view. The untyped findRequiredView is enough here
    // because these views are clicked but never stored on the fragment.
    View view;
    view = Utils.findRequiredView(source, R.id.aiv_sleep_evaluate_mark, "method 'onViewClicked'");
    view2131296344 = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been reset, so a double tap calls onViewClicked once. All seven mark icons share this one
    // handler, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_sleep_time_mark, "method 'onViewClicked'");
    view2131296346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_sleep_cycle_mark, "method 'onViewClicked'");
    view2131296342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_heart_rate_mark, "method 'onViewClicked'");
    view2131296329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_breath_rate_mark, "method 'onViewClicked'");
    view2131296310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_body_move_mark, "method 'onViewClicked'");
    view2131296307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_snore_mark, "method 'onViewClicked'");
    view2131296348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Callable at most once; afterwards every bound field of the fragment is null and no mark icon
   * forwards clicks.
   */
  @Override
  public void unbind() {
    // The field is read into a local and cleared first, so a second call fails the null check and
    // throws instead of clearing twice.
    MonthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Any fragment code that touches these fields after unbind gets null, so it must run only
    // between binding and unbind or check first.
    target.tvBestSleepEvaluate = null;
    target.secMonthFragment = null;
    target.tvAvgScore = null;
    target.tvWorkDayScore = null;
    target.tvWeekendScore = null;
    target.tvAvgSleepTime = null;
    target.mtcMonthFragment = null;
    target.tvAvgSleepCycle = null;
    target.mccSleepCycle = null;
    target.tvAvgHeartRate = null;
    target.mscHeartRate = null;
    target.tvAvgBreathRate = null;
    target.mscBreathRate = null;
    target.tvAvgBodyMove = null;
    target.tvAvgBodyRevolve = null;
    target.mscBodyMove = null;
    target.mTvSnoreCount = null;
    target.mTvAvgInterceptCount = null;
    target.mMscSnore = null;
    target.mTvUserId = null;

    // Removing each listener drops that listener's captured reference to the fragment, which the
    // view would otherwise keep alive.
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
    view2131296346.setOnClickListener(null);
    view2131296346 = null;
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
    view2131296310.setOnClickListener(null);
    view2131296310 = null;
    view2131296307.setOnClickListener(null);
    view2131296307 = null;
    view2131296348.setOnClickListener(null);
    view2131296348 = null;
  }
}
