/*
 * Binds SleepQuestionActivity's root, QR code panel and tip views from the given source. It also
 * sends debounced clicks on the save-QR-code text to onViewClicked, which takes no view argument.
 * unbind clears the three fields and that listener, and it throws if called a second time.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;

public class SleepQuestionActivity_ViewBinding implements Unbinder {
  private SleepQuestionActivity target;

  /**
   * Kept only so unbind can remove the save text's listener; the activity has no field for this
   * view.
   */
  private View view7f090222;

  public SleepQuestionActivity_ViewBinding(SleepQuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SleepQuestionActivity_ViewBinding(final SleepQuestionActivity target, View source) {
    this.target = target;

    View view;
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    target.mLlQrcode = Utils.findRequiredViewAsType(source, R.id.ll_qrcode, "field 'mLlQrcode'", LinearLayout.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    // This view is looked up only to attach the listener; a missing id throws during construction.
    view = Utils.findRequiredView(source, R.id.tv_save_qrcode, "method 'onViewClicked'");
    view7f090222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SleepQuestionActivity target = this.target;
    // The first unbind sets target to null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlRoot = null;
    target.mLlQrcode = null;
    target.mTvTip = null;

    view7f090222.setOnClickListener(null);
    view7f090222 = null;
  }
}
