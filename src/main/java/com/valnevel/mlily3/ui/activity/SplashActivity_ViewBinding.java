/*
 * Binds SplashActivity's mAivAd field by id, searching from the window's decor view. unbind clears
 * it and throws IllegalStateException if called a second time.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.AppImageView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // No click listeners are set here, so unbind has only this field to clear.
    target.mAivAd = Utils.findRequiredViewAsType(source, R.id.aiv_ad, "field 'mAivAd'", AppImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAivAd = null;
  }
}
