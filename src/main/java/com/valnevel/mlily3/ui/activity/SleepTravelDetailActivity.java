/*
 * Travel detail page that starts the sleep travel subscription or lets the user skip ahead to part
 * two. Starting runs AddSleepTourismPresenter with the parameter 1. On success it posts
 * OneEvent(7) on RxBus and closes the page, and on error it shows a toast. The start click also
 * checks whether notifications are enabled and, if they are not, offers to open the app's system
 * settings. Skipping asks for confirmation in a dialog before opening SleepTravelPartTwoActivity.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.service.presenter.AddSleepTourismPresenter;
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.widget.dialog.AppDialog;
import com.valnevel.mlily3.widget.drop.DrawerStateListener;

public class SleepTravelDetailActivity extends BaseActivity {

  private AddSleepTourismPresenter mAddSleepTourismPresenter;
  /**
   * getParam supplies the fixed value 1 to the presenter; on success the bus event is posted
   * before finish is called.
   */
  private BaseParamErrorView<String> addSleepTourismView = new BaseParamErrorView<String>() {
    @Override
    public Object getParam() {
      return 1;
    }

    @Override
    public void onErrorMsg(String err) {
      showToast(R.string.tip_load_fail);
    }

    @Override
    public void onSuccess(String obj) {
      RxBus.get().post(new OneEvent(7));
      //关闭页面
      finish();
    }
  };
  private DrawerStateListener mDrawerStateListener = new DrawerStateListener() {
    @Override
    public void onDrawerOpen() {

    }

    @Override
    public void onDrawerClose() {

    }

    @Override
    public void onDrag(float percent) {

    }
  };

  @Override
  protected int getLayoutId() {
    return R.layout.layout_travel_detail;
  }


  @Override
  protected String getTitleName() {
    return null;
  }

  @Override
  protected void initActivity() {
    mAddSleepTourismPresenter = new AddSleepTourismPresenter();
    mAddSleepTourismPresenter.attachView(addSleepTourismView);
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

  @OnClick({R.id.bt_start_sub, R.id.tv_skip})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.bt_start_sub:
        // handle is called first and the notification check follows on the same click.
        mAddSleepTourismPresenter.handle(context);
        //检查通知权限
        checkNotificationPermission();
        break;
      case R.id.bt_got_it:
        mAddSleepTourismPresenter.handle(context);
        break;
      case R.id.tv_skip:
        new AppDialog.Builder(context, AppDialog.Style.NORMAL_DOUBLE_HORIZONTAL)
            .setTitle(getString(R.string.text_skip_title))
            .setContent(getString(R.string.text_skip_content))
            .setPositiveText(getString(R.string.text_sure_start))
            .setNegativeText(getString(R.string.tv_cancel))
            .setOnButtonClickListener((dialog, which) -> {
              // The dialog is dismissed for every button; only which equal to 1 logs the event,
              // opens part two and finishes this page, and any other value just closes the dialog.
              dialog.dismiss();
              if (which == 1) {
                MobclickAgent.onEvent(context, "start_journey_end_part_one");
                startActivity(new Intent(context, SleepTravelPartTwoActivity.class));
                context.finish();
              }
            }).create().show();
        break;
      default:
    }
  }

  private void checkNotificationPermission() {
    // Nothing is shown when notifications are already enabled.
    if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
      //如果没授权
      new AppDialog.Builder(context, AppDialog.Style.NORMAL_DOUBLE_VERTICAL)
          .setTitle("让Restful能够提醒您。")
          .setContent("打开消息通知,不错过您的安睡计划提醒。")
          .setPositiveText("允许通知")
          .setNegativeText("跳过")
          .setOnButtonClickListener((dialog, which) -> {

            // For which equal to 1, this opens the system app details screen for this package (a
            // package: URI built from getPackageName); the dialog is dismissed whichever button
            // was pressed.
            if (which == 1) {
              Intent localIntent = new Intent();
              localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
              localIntent.setData(Uri.fromParts("package", getPackageName(), null));
              startActivity(localIntent);
            }
            dialog.dismiss();
          }).create().show();
    }
  }
}
