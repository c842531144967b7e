/*
 * Butterknife binding for WeekFragment: the constructor finds twenty views in the inflated layout
 * and writes them into the fragment's fields, then gives each of seven mark views a click listener
 * that calls back into the fragment. unbind reverses this by nulling those fields and detaching
 * the listeners. The binding is used once: construct it after the layout exists, and call unbind
 * once when the fragment's view goes away. A second unbind throws.
 */
package com.valnevel.mlily3.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.chart.EvaluateChatView;
import com.valnevel.mlily3.widget.chart.WeekSignChartView;
import com.valnevel.mlily3.widget.chart.WeekSleepCycleChartView;
import com.valnevel.mlily3.widget.chart.WeekSleepTimeChartView;

/**
 * Binds WeekFragment's views; all seven mark views route to onViewClicked, which tells them
 * apart by view id.
 */
public class WeekFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives views and clicks. It is set to null by unbind, and that null is
   * what marks the binding as already cleared.
   */
  private WeekFragment target;

  /**
   * Each of the seven mark views is held here only so unbind can remove its listener. The fragment
   * gets no field for them.
   */
  private View aivSleepEvaluateMarkView;

  private View aivSleepTimeMarkView;

  private View aivSleepCycleMarkView;

  private View aivHeartRateMarkView;

  private View aivSnoreMarkView;

  private View aivBreathRateMarkView;

  private View aivBodyMoveMarkView;

  public WeekFragment_ViewBinding(final WeekFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent from source or the view
    // is not of the given class. The quoted text names the field, so the error shows which binding
    // broke.
    target.ecvWeekFragment = Utils.findRequiredViewAsType(source, R.id.ecv_week_fragment, "field 'ecvWeekFragment'", EvaluateChatView.class);
    target.stcWeekFragment = Utils.findRequiredViewAsType(source, R.id.stc_week_fragment, "field 'stcWeekFragment'", WeekSleepTimeChartView.class);
    target.tvAvgScore = Utils.findRequiredViewAsType(source, R.id.tv_avg_score, "field 'tvAvgScore'", TextView.class);
    target.tvWorkDayScore = Utils.findRequiredViewAsType(source, R.id.tv_workDay_score, "field 'tvWorkDayScore'", TextView.class);
    target.tvWeekendScore = Utils.findRequiredViewAsType(source, R.id.tv_weekend_score, "field 'tvWeekendScore'", TextView.class);
    target.tvAvgSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_avg_sleep_time, "field 'tvAvgSleepTime'", TextView.class);
    target.tvBestSleepDay = Utils.findRequiredViewAsType(source, R.id.tv_best_sleep_day, "field 'tvBestSleepDay'", TextView.class);
    target.mWscSnore = Utils.findRequiredViewAsType(source, R.id.wsc_snore, "field 'mWscSnore'", WeekSignChartView.class);
    target.mTvAvgSnoreCount = Utils.findRequiredViewAsType(source, R.id.tv_avg_snore_count, "field 'mTvAvgSnoreCount'", TextView.class);
    target.mTvAvgInterceptCount = Utils.findRequiredViewAsType(source, R.id.tv_avg_intercept_count, "field 'mTvAvgInterceptCount'", TextView.class);
    target.wscHeartRate = Utils.findRequiredViewAsType(source, R.id.wsc_heart_rate, "field 'wscHeartRate'", WeekSignChartView.class);
    target.tvAvgHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_avg_heart_rate, "field 'tvAvgHeartRate'", TextView.class);
    target.wccSleepCycle = Utils.findRequiredViewAsType(source, R.id.wcc_sleep_cycle, "field 'wccSleepCycle'", WeekSleepCycleChartView.class);
    target.tvAvgSleepCycle = Utils.findRequiredViewAsType(source, R.id.tv_avg_sleep_cycle, "field 'tvAvgSleepCycle'", TextView.class);
    target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTvUserId'", TextView.class);
    target.wscBreathRate = Utils.findRequiredViewAsType(source, R.id.wsc_breath_rate, "field 'wscBreathRate'", WeekSignChartView.class);
    target.wscBodyMove = Utils.findRequiredViewAsType(source, R.id.wsc_body_move, "field 'wscBodyMove'", WeekSignChartView.class);
    target.tvAvgBreathRate = Utils.findRequiredViewAsType(source, R.id.tv_avg_breath_rate, "field 'tvAvgBreathRate'", TextView.class);
    target.tvAvgBodyMove = Utils.findRequiredViewAsType(source, R.id.tv_avg_body_move, "field 'tvAvgBodyMove'", TextView.class);
    target.tvAvgBodyRevolve = Utils.findRequiredViewAsType(source, R.id.tv_avg_body_revolve, "field 'tvAvgBodyRevolve'", TextView.class);
    // One local is reused for each mark view in turn. Each listener below receives the clicked
    // view itself, so the shared local does not matter after setup.
    View view;
    // Only a plain View is needed here, because the listener just forwards the view it receives.
    // The quoted text names the handler method in any missing-view error.
    view = Utils.findRequiredView(source, R.id.aiv_sleep_evaluate_mark, "method 'onViewClicked'");
    aivSleepEvaluateMarkView = view;
    // Butterknife's DebouncingOnClickListener drops clicks that arrive before its previous click
    // is released on the main thread. A quick double tap therefore reaches doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged. onViewClicked depends on its id to tell
        // the seven marks apart, so every mark must keep a distinct id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_sleep_time_mark, "method 'onViewClicked'");
    aivSleepTimeMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_sleep_cycle_mark, "method 'onViewClicked'");
    aivSleepCycleMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_heart_rate_mark, "method 'onViewClicked'");
    aivHeartRateMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_snore_mark, "method 'onViewClicked'");
    aivSnoreMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_breath_rate_mark, "method 'onViewClicked'");
    aivBreathRateMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_body_move_mark, "method 'onViewClicked'");
    aivBodyMoveMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied into a local so the fragment stays reachable for clearing after the
    // field itself is nulled.
    WeekFragment target = this.target;
    // A second unbind, or an unbind after a failed clear, lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is nulled before any field is cleared, so a later call fails the check above even
    // if a step below throws.
    this.target = null;

    // The fragment's view fields are dropped so the fragment holds no views after its layout is
    // gone. Fragment code that runs after unbind will see null here.
    target.ecvWeekFragment = null;
    target.stcWeekFragment = null;
    target.tvAvgScore = null;
    target.tvWorkDayScore = null;
    target.tvWeekendScore = null;
    target.tvAvgSleepTime = null;
    target.tvBestSleepDay = null;
    target.mWscSnore = null;
    target.mTvAvgSnoreCount = null;
    target.mTvAvgInterceptCount = null;
    target.wscHeartRate = null;
    target.tvAvgHeartRate = null;
    target.wccSleepCycle = null;
    target.tvAvgSleepCycle = null;
    target.mTvUserId = null;
    target.wscBreathRate = null;
    target.wscBodyMove = null;
    target.tvAvgBreathRate = null;
    target.tvAvgBodyMove = null;
    target.tvAvgBodyRevolve = null;

    // Each anonymous listener captures target. Removing it from the view breaks the path from the
    // view back to the fragment; the local reference is then dropped too.
    aivSleepEvaluateMarkView.setOnClickListener(null);
    aivSleepEvaluateMarkView = null;
    aivSleepTimeMarkView.setOnClickListener(null);
    aivSleepTimeMarkView = null;
    aivSleepCycleMarkView.setOnClickListener(null);
    aivSleepCycleMarkView = null;
    aivHeartRateMarkView.setOnClickListener(null);
    aivHeartRateMarkView = null;
    aivSnoreMarkView.setOnClickListener(null);
    aivSnoreMarkView = null;
    aivBreathRateMarkView.setOnClickListener(null);
    aivBreathRateMarkView = null;
    aivBodyMoveMarkView.setOnClickListener(null);
    aivBodyMoveMarkView = null;
  }
}
