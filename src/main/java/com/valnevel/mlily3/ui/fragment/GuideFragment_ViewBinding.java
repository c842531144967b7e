/*
 * Wires GuideFragment's views and its start-button click; ButterKnife.bind creates this from the
 * fragment's root view. The constructor fills the fragment's fields, and unbind clears them again
 * and detaches the listener. unbind may run only once, since it nulls target, and the fragment
 * must not touch these fields afterwards.
 */
package com.valnevel.mlily3.ui.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;

/**
 * Binds GuideFragment's views; the start button is both a field and the click source.
 */
public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  /**
   * Kept so that unbind can remove the click listener after the fragment's own field is cleared.
   */
  private View tvStartUseView;

  public GuideFragment_ViewBinding(final GuideFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an IllegalStateException naming the field if the id is missing
    // or has the wrong type.
    target.mAivTop = Utils.findRequiredViewAsType(source, R.id.aiv_top, "field 'mAivTop'", AppCompatImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_start_use, "field 'tvStartUse' and method 'onViewClicked'");
    target.tvStartUse = Utils.castView(view, R.id.tv_start_use, "field 'tvStartUse'", TextView.class);
    tvStartUseView = view;
    // DebouncingOnClickListener drops extra taps that arrive right after one is handled, so a
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GuideFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAivTop = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.tvStartUse = null;

    tvStartUseView.setOnClickListener(null);
    tvStartUseView = null;
  }
}
