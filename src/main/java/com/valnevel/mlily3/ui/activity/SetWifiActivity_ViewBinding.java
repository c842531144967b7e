/*
 * Binds SetWifiActivity's five view fields by id from the window's decor view, and throws at once
 * if any view is missing or of the wrong type. unbind sets the fields back to null. No click
 * listeners are attached here, because the activity sets its own in initView.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;

public class SetWifiActivity_ViewBinding implements Unbinder {
  private SetWifiActivity target;

  public SetWifiActivity_ViewBinding(SetWifiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetWifiActivity_ViewBinding(SetWifiActivity target, View source) {
    this.target = target;

    target.mTvpassword = Utils.findRequiredViewAsType(source, R.id.tv_wifi_password, "field 'mTvpassword'", EditText.class);
    target.mTvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'mTvWifiName'", TextView.class);
    target.mTvConnectFail = Utils.findRequiredViewAsType(source, R.id.tv_connect_fail, "field 'mTvConnectFail'", TextView.class);
    target.mBtnConnect = Utils.findRequiredViewAsType(source, R.id.btn_connect, "field 'mBtnConnect'", TextView.class);
    target.mImgEye = Utils.findRequiredViewAsType(source, R.id.img_eye, "field 'mImgEye'", ImageView.class);
  }

  @Override
  public void unbind() {
    SetWifiActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvpassword = null;
    target.mTvWifiName = null;
    target.mTvConnectFail = null;
    target.mBtnConnect = null;
    target.mImgEye = null;
  }
}
