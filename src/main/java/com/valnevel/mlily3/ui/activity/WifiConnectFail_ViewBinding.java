/*
 * Binds WifiConnectFail's retry button by id, throwing at bind time if the layout lacks it, and
 * clears it in unbind. A second unbind throws IllegalStateException.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;

public class WifiConnectFail_ViewBinding implements Unbinder {
  private WifiConnectFail target;

  public WifiConnectFail_ViewBinding(WifiConnectFail target) {
    this(target, target.getWindow().getDecorView());
  }

  public WifiConnectFail_ViewBinding(WifiConnectFail target, View source) {
    this.target = target;

    target.btn_retry = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'btn_retry'", TextView.class);
  }

  @Override
  public void unbind() {
    WifiConnectFail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_retry = null;
  }
}
