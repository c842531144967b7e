/*
 * Binds LottieSuccessActivity's root and title fields to their views at construction and nulls
 * them in unbind. No click listeners are set, and a second unbind throws because target is already
 * null.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;

public class LottieSuccessActivity_ViewBinding implements Unbinder {
  private LottieSuccessActivity target;

  public LottieSuccessActivity_ViewBinding(LottieSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The one-argument constructor passes the window's decor view here as source.
   */
  public LottieSuccessActivity_ViewBinding(LottieSuccessActivity target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LottieSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mTvTitle = null;
  }
}
