/*
 * Shows a success screen whose title and next step both depend on the EXTRA_DATA integer. initView
 * stores successType, sets the title and schedules handleShow on the main thread one second later,
 * and onDestroy disposes that pending delay. Type 0 posts a report event and returns to the bottom
 * activity. Types 4 and 6 set the travel flag and then either restart at MainActivity or post
 * event 7 and return. Other types do nothing when the delay ends.
 */
package com.valnevel.mlily3.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 成功提示界面，延时一秒后跳转
 */
public class LottieSuccessActivity extends BaseActivity {
  @BindView(R.id.root) FrameLayout mRoot;
  @BindView(R.id.tv_title) TextView mTvTitle;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_success;
  }

  @Override
  protected String getTitleName() {
    return null;
  }

  /**
   * An empty override, so the back click on this screen does nothing.
   */
  @Override
  protected void onBackClick() {
  }

  @Override
  protected void initActivity() {

  }

  private int successType;
  private Disposable disposable;

  @Override
  @SuppressLint("CheckResult")
  protected void initView() {
    // Defaults to 0 when the extra is missing. Other values keep the layout's title
    // (text_conn_sces); 6 ends the Wi-Fi set-up of a newly added device and goes on as 4.
    successType = getIntent().getIntExtra("EXTRA_DATA", 0);
    switch (successType) {
      case 0:
        mTvTitle.setText(R.string.text_adjust_success);
        break;
      case 4:
        mTvTitle.setText(R.string.text_conn_sces);
        break;
    }

    // The 1000L millisecond argument sets the wait before handleShow. successType is read first
    // because handleShow branches on it.
    disposable = Observable.just(0).delay(1000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(integer -> {
          handleShow();
        });
  }

  @Override
  protected void onDestroy() {
    // Disposing cancels handleShow when the screen is destroyed before the second has passed.
    disposable.dispose();
    super.onDestroy();
  }

  private void handleShow() {
    switch (successType) {
      case 0: {
        RxBus.get().post(new OneEvent(7, "report"));
        ActManager.get().redirectToBottomActivity();
        break;
      }

      case 4:
      case 6: {
        DeviceCacheManager.getInstance().setNeedDispatchTravel(true);
        // With no MainActivity open, the activity stack is cleared and a new MainActivity is
        // started. Otherwise event 7 is posted without a tag and control returns to the bottom
        // activity.
        if (!ActManager.get().existActivity(MainActivity.class)) {
          ActManager.get().finishAll();
          startActivity(new Intent(context, MainActivity.class));
        } else {
          RxBus.get().post(new OneEvent(7));
          ActManager.get().redirectToBottomActivity();
        }

        break;
      }

    }
  }
}
