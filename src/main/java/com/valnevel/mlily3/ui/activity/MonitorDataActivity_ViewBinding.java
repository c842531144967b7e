/*
 * Looks up MonitorDataActivity's two waveform views and two rate text views by id in a root view
 * and stores them in the activity's fields; unbind clears those fields and can run only once.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.ECGView;

public class MonitorDataActivity_ViewBinding implements Unbinder {
  private MonitorDataActivity target;

  public MonitorDataActivity_ViewBinding(MonitorDataActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MonitorDataActivity_ViewBinding(MonitorDataActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message, so a layout mismatch shows up at bind time.
    target.ecBreathView = Utils.findRequiredViewAsType(source, R.id.ec_breath_view, "field 'ecBreathView'", ECGView.class);
    target.ecHeartView = Utils.findRequiredViewAsType(source, R.id.ec_heart_view, "field 'ecHeartView'", ECGView.class);
    target.tvHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate, "field 'tvHeartRate'", TextView.class);
    target.tvBreathRate = Utils.findRequiredViewAsType(source, R.id.tv_breath_rate, "field 'tvBreathRate'", TextView.class);
  }

  @Override
  public void unbind() {
    MonitorDataActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ecBreathView = null;
    target.ecHeartView = null;
    target.tvHeartRate = null;
    target.tvBreathRate = null;
  }
}
