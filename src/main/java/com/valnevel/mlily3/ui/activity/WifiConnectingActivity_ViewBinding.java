/*
 * Binds the ImageView with id appIv into WifiConnectingActivity.imageView from the window's decor
 * view, throwing if it is missing or not an ImageView. unbind nulls the field and throws if called
 * a second time.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;

public class WifiConnectingActivity_ViewBinding implements Unbinder {
  private WifiConnectingActivity target;

  public WifiConnectingActivity_ViewBinding(WifiConnectingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WifiConnectingActivity_ViewBinding(WifiConnectingActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.appIv, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    WifiConnectingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
