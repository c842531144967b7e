/*
 * Entry page of the sleep travel flow, with join and cancel buttons. Joining logs an analytics
 * event, sends a BLE shock-status command with 0, opens SleepTravelPartOneActivity and closes this
 * page. Cancelling runs UpdateSleepTourismStatusPresenter through a view that supplies the
 * parameter 2 and finishes the page only on success. The presenter is created and attached in
 * initActivity, so cancel clicks depend on that having run.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.service.presenter.UpdateSleepTourismStatusPresenter;
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.KLog;

public class SleepTravelActivity extends BaseActivity {


  private UpdateSleepTourismStatusPresenter mUpdateSleepTourismStatusPresenter;
  /**
   * Presenter callback view: getParam returns the fixed value 2, errors are only logged so the
   * page stays open, and success closes the page.
   */
  private BaseParamErrorView<String> mUpdateSleepTourismView = new BaseParamErrorView<String>() {
    @Override
    public Object getParam() {
      return 2;
    }

    @Override
    public void onErrorMsg(String err) {
      KLog.d("mUpdateSleepTourismStatusPresenter onErrorMsg" + err);
    }

    @Override
    public void onSuccess(String obj) {
      finish();
    }
  };

  @Override
  protected int getLayoutId() {
    return R.layout.activity_sleep_travel;
  }

  @Override
  protected String getTitleName() {
    return null;
  }

  @Override
  protected void initActivity() {
    mUpdateSleepTourismStatusPresenter = new UpdateSleepTourismStatusPresenter();
    mUpdateSleepTourismStatusPresenter.attachView(mUpdateSleepTourismView);
  }

  @Override
  protected void initView() {

  }

  /**
   * The empty override means a back action routed through onBackClick does nothing on this page.
   */
  @Override
  protected void onBackClick() {

  }


  @OnClick({R.id.ab_join, R.id.ab_cancel})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ab_join:
        MobclickAgent.onEvent(context, "journey_join");
        BleManager.getInstance().sendSetShockStatusCommand(0);  //进入旅程的时候第一时间关闭对应闹钟
        startActivity(new Intent(context, SleepTravelPartOneActivity.class));
        // finish after startActivity keeps this page from staying beneath part one.
        finish();
        break;
      case R.id.ab_cancel:
        // The outcome arrives through mUpdateSleepTourismView, so this page closes only in its
        // onSuccess.
        mUpdateSleepTourismStatusPresenter.handle(context);
        break;
      default:
    }
  }


}
