/*
 * Connects a DayFragment to the views of its inflated layout and wires up its click handling. The
 * constructor finds each view by resource id under source, checks its type and stores it on the
 * fragment. Nine views also get a debouncing click listener that forwards to the fragment's
 * onViewClicked, and this object keeps those nine views in its own fields. unbind reverses this:
 * it nulls the fragment's view fields and detaches the listeners, and a second call throws.
 */
package com.valnevel.mlily3.ui.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.EvaluateView;
import com.valnevel.mlily3.widget.SleepStandardView;
import com.valnevel.mlily3.widget.chart.BodyMoveMirrorChartView;
import com.valnevel.mlily3.widget.chart.DaySleepCycleChartView;
import com.valnevel.mlily3.widget.chart.RadarChartView;
import com.valnevel.mlily3.widget.chart.SignEnvironmentChartView;
import com.valnevel.mlily3.widget.chart.SignSnoreChartView;

/**
 * The fragment is held only between construction and unbind, and the target field also serves as
 * the flag that tells whether the bindings are still live.
 */
public class DayFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; a null here means unbind has
   * already run.
   */
  private DayFragment target;

  /**
   * Each of the nine view fields keeps one clicked view so that unbind can detach its listener.
   * Two of these views, tv_breath_stop and tv_leave_bed, are also stored on the fragment; the
   * other seven are reachable only through these fields.
   */
  private View view2131296737;

  private View view2131296767;

  private View view2131296345;

  private View view2131296795;

  private View view2131296329;

  private View view2131296310;

  private View view2131296307;

  private View view2131296321;

  private View view2131296292;

  /**
   * source is the root searched for every id. Every lookup is required, so a layout that lacks one
   * of these ids, or holds a view of another type, fails here with IllegalStateException. Because
   * assignments run in order, a failure part way through leaves the earlier fragment fields
   * already set.
   */
  public DayFragment_ViewBinding(final DayFragment target, View source) {
    this.target = target;

    // Reused as a scratch variable for each clicked view, so the same instance can be cast into a
    // field, kept for unbinding and given a listener.
    View view;
    // findRequiredViewAsType combines the lookup with a checked cast; the quoted description is
    // used only in the failure message, naming the field that could not be bound.
    target.dscDayFragment = Utils.findRequiredViewAsType(source, R.id.dsc_day_fragment, "field 'dscDayFragment'", DaySleepCycleChartView.class);
    target.ssvDeepSleep = Utils.findRequiredViewAsType(source, R.id.ssv_deep_sleep, "field 'ssvDeepSleep'", SleepStandardView.class);
    target.tvDeepSleepDuration = Utils.findRequiredViewAsType(source, R.id.tv_deep_sleep_duration, "field 'tvDeepSleepDuration'", TextView.class);
    target.ssvLightSleep = Utils.findRequiredViewAsType(source, R.id.ssv_light_sleep, "field 'ssvLightSleep'", SleepStandardView.class);
    target.tvLightSleepDuration = Utils.findRequiredViewAsType(source, R.id.tv_light_sleep_duration, "field 'tvLightSleepDuration'", TextView.class);
    target.ssvRem = Utils.findRequiredViewAsType(source, R.id.ssv_rem, "field 'ssvRem'", SleepStandardView.class);
    target.tvRemDuration = Utils.findRequiredViewAsType(source, R.id.tv_rem_duration, "field 'tvRemDuration'", TextView.class);
    target.ssvAwake = Utils.findRequiredViewAsType(source, R.id.ssv_awake, "field 'ssvAwake'", SleepStandardView.class);
    target.tvAwakeDuration = Utils.findRequiredViewAsType(source, R.id.tv_awake_duration, "field 'tvAwakeDuration'", TextView.class);
    target.tvDeepSleepPercent = Utils.findRequiredViewAsType(source, R.id.tv_deep_sleep_percent, "field 'tvDeepSleepPercent'", TextView.class);
    target.tvLightSleepPercent = Utils.findRequiredViewAsType(source, R.id.tv_light_sleep_percent, "field 'tvLightSleepPercent'", TextView.class);
    target.tvRemPercent = Utils.findRequiredViewAsType(source, R.id.tv_rem_percent, "field 'tvRemPercent'", TextView.class);
    target.tvAwakePercent = Utils.findRequiredViewAsType(source, R.id.tv_awake_percent, "field 'tvAwakePercent'", TextView.class);
    target.radarFragmentDay = Utils.findRequiredViewAsType(source, R.id.radar_fragment_day, "field 'radarFragmentDay'", RadarChartView.class);
    target.tvSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_sleep_time, "field 'tvSleepTime'", TextView.class);
    target.aivSleepTimeStatus = Utils.findRequiredViewAsType(source, R.id.aiv_sleep_time_status, "field 'aivSleepTimeStatus'", AppCompatImageView.class);
    target.tvSleepDuration = Utils.findRequiredViewAsType(source, R.id.tv_sleep_duration, "field 'tvSleepDuration'", TextView.class);
    target.aivSleepDurationStatus = Utils.findRequiredViewAsType(source, R.id.aiv_sleep_duration_status, "field 'aivSleepDurationStatus'", AppCompatImageView.class);
    target.tvGoBed = Utils.findRequiredViewAsType(source, R.id.tv_go_bed, "field 'tvGoBed'", TextView.class);
    // Lookup and cast are split here because the same view is needed both as a TextView for the
    // field and as a plain View for the listener and unbind. The description names both the field
    // and the method, so a failure points at whichever binding needed it.
    view = Utils.findRequiredView(source, R.id.tv_breath_stop, "field 'tvBreathStop' and method 'onViewClicked'");
    target.tvBreathStop = Utils.castView(view, R.id.tv_breath_stop, "field 'tvBreathStop'", TextView.class);
    view2131296737 = view;
    // DebouncingOnClickListener drops further clicks until the main thread runs its re-enable
    // step, so a quick double tap triggers the handler once. The anonymous listener captures
    // target, which is why unbind has to detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onViewClicked with the clicked view, so the fragment
        // must tell the sources apart, for example by p0.getId(). A new clickable view needs its
        // id handled there as well.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_leave_bed, "field 'tvLeaveBed' and method 'onViewClicked'");
    target.tvLeaveBed = Utils.castView(view, R.id.tv_leave_bed, "field 'tvLeaveBed'", TextView.class);
    view2131296767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.aivFallAsleepStatus = Utils.findRequiredViewAsType(source, R.id.aiv_fall_asleep_status, "field 'aivFallAsleepStatus'", AppCompatImageView.class);
    target.tvWakeUp = Utils.findRequiredViewAsType(source, R.id.tv_wake_up, "field 'tvWakeUp'", TextView.class);
    target.aivOnBedStatus = Utils.findRequiredViewAsType(source, R.id.aiv_on_bed_status, "field 'aivOnBedStatus'", AppCompatImageView.class);
    target.tvAvgHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_avg_heart_rate, "field 'tvAvgHeartRate'", TextView.class);
    target.tvMaxHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_max_heart_rate, "field 'tvMaxHeartRate'", TextView.class);
    target.tvMinHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_min_heart_rate, "field 'tvMinHeartRate'", TextView.class);
    target.aivHeartRateStatus = Utils.findRequiredViewAsType(source, R.id.aiv_heart_rate_status, "field 'aivHeartRateStatus'", AppCompatImageView.class);
    target.evHeartRate = Utils.findRequiredViewAsType(source, R.id.ev_heart_rate, "field 'evHeartRate'", EvaluateView.class);
    target.secHeartRate = Utils.findRequiredViewAsType(source, R.id.sec_heart_rate, "field 'secHeartRate'", SignEnvironmentChartView.class);
    target.tvBreathRate = Utils.findRequiredViewAsType(source, R.id.tv_breath_rate, "field 'tvBreathRate'", TextView.class);
    target.tvMaxBreathRate = Utils.findRequiredViewAsType(source, R.id.tv_max_breath_rate, "field 'tvMaxBreathRate'", TextView.class);
    target.tvMinBreathRate = Utils.findRequiredViewAsType(source, R.id.tv_min_breath_rate, "field 'tvMinBreathRate'", TextView.class);
    target.aivBreathRateStatus = Utils.findRequiredViewAsType(source, R.id.aiv_breath_rate_status, "field 'aivBreathRateStatus'", AppCompatImageView.class);
    target.evBreathRate = Utils.findRequiredViewAsType(source, R.id.ev_breath_rate, "field 'evBreathRate'", EvaluateView.class);
    target.evInterruptRate = Utils.findRequiredViewAsType(source, R.id.ev_interrupt_rate, "field 'evInterruptRate'", EvaluateView.class);
    target.secBreath = Utils.findRequiredViewAsType(source, R.id.sec_breath, "field 'secBreath'", SignEnvironmentChartView.class);
    target.tvBodyMove = Utils.findRequiredViewAsType(source, R.id.tv_body_move, "field 'tvBodyMove'", TextView.class);
    target.tvBodyRevolve = Utils.findRequiredViewAsType(source, R.id.tv_body_revolve, "field 'tvBodyRevolve'", TextView.class);
    target.aivBodyMoveStatus = Utils.findRequiredViewAsType(source, R.id.aiv_body_move_status, "field 'aivBodyMoveStatus'", AppCompatImageView.class);
    target.evBodyMove = Utils.findRequiredViewAsType(source, R.id.ev_body_move, "field 'evBodyMove'", EvaluateView.class);
    target.bmcBodyMove = Utils.findRequiredViewAsType(source, R.id.bmc_body_move, "field 'bmcBodyMove'", BodyMoveMirrorChartView.class);
    // Field names are written exactly as the fragment declares them; renaming one there without
    // changing it here stops compilation.
    target.mTvSnoreCount = Utils.findRequiredViewAsType(source, R.id.tv_snore_count, "field 'mTvSnoreCount'", TextView.class);
    target.mTvInterruptCount = Utils.findRequiredViewAsType(source, R.id.tv_interrupt_count, "field 'mTvInterruptCount'", TextView.class);
    target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTvUserId'", TextView.class);
    target.mSecSnoreRate = Utils.findRequiredViewAsType(source, R.id.sec_snore_rate, "field 'mSecSnoreRate'", SignSnoreChartView.class);
    // From here on the views are clicked but not stored on the fragment, so the description
    // mentions only the method, and only this object keeps a reference to each view.
    view = Utils.findRequiredView(source, R.id.aiv_sleep_kind_mark, "method 'onViewClicked'");
    view2131296345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern as the previous listener: a required lookup, the view kept for unbind, and a
    // debounced forward to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_radar, "method 'onViewClicked'");
    view2131296795 = view;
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
    view = Utils.findRequiredView(source, R.id.aiv_day_snore_question, "method 'onViewClicked'");
    view2131296321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last binding. When the constructor returns, all nine view fields are non-null, which unbind
    // relies on when it calls setOnClickListener on each.
    view = Utils.findRequiredView(source, R.id.advice_btn, "method 'onViewClicked'");
    view2131296292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Must be called once, after the constructor has finished; the fragment's view fields are
   * unusable afterwards.
   */
  @Override
  public void unbind() {
    // Copying target to a local and clearing the field before any other work makes a second call
    // fail fast with IllegalStateException instead of clearing an already-cleared fragment.
    DayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view hierarchy be collected while the
    // fragment itself may live on. Fragment code that reads these fields after unbind sees null,
    // so it must check or avoid them.
    target.dscDayFragment = null;
    target.ssvDeepSleep = null;
    target.tvDeepSleepDuration = null;
    target.ssvLightSleep = null;
    target.tvLightSleepDuration = null;
    target.ssvRem = null;
    target.tvRemDuration = null;
    target.ssvAwake = null;
    target.tvAwakeDuration = null;
    target.tvDeepSleepPercent = null;
    target.tvLightSleepPercent = null;
    target.tvRemPercent = null;
    target.tvAwakePercent = null;
    target.radarFragmentDay = null;
    target.tvSleepTime = null;
    target.aivSleepTimeStatus = null;
    target.tvSleepDuration = null;
    target.aivSleepDurationStatus = null;
    target.tvGoBed = null;
    target.tvBreathStop = null;
    target.tvLeaveBed = null;
    target.aivFallAsleepStatus = null;
    target.tvWakeUp = null;
    target.aivOnBedStatus = null;
    target.tvAvgHeartRate = null;
    target.tvMaxHeartRate = null;
    target.tvMinHeartRate = null;
    target.aivHeartRateStatus = null;
    target.evHeartRate = null;
    target.secHeartRate = null;
    target.tvBreathRate = null;
    target.tvMaxBreathRate = null;
    target.tvMinBreathRate = null;
    target.aivBreathRateStatus = null;
    target.evBreathRate = null;
    target.evInterruptRate = null;
    target.secBreath = null;
    target.tvBodyMove = null;
    target.tvBodyRevolve = null;
    target.aivBodyMoveStatus = null;
    target.evBodyMove = null;
    target.bmcBodyMove = null;
    target.mTvSnoreCount = null;
    target.mTvInterruptCount = null;
    target.mTvUserId = null;
    target.mSecSnoreRate = null;

    // Each listener is removed before its reference is dropped because each one holds the
    // fragment. Otherwise a view still reachable elsewhere would keep the fragment alive, and a
    // late click could call onViewClicked on a fragment whose fields are now null.
    view2131296737.setOnClickListener(null);
    view2131296737 = null;
    view2131296767.setOnClickListener(null);
    view2131296767 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
    view2131296795.setOnClickListener(null);
    view2131296795 = null;
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
    view2131296310.setOnClickListener(null);
    view2131296310 = null;
    view2131296307.setOnClickListener(null);
    view2131296307 = null;
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
    // The final listener, on the advice_btn view, is detached; after this no reference to the
    // fragment or its views is left here.
    view2131296292.setOnClickListener(null);
    view2131296292 = null;
  }
}
