/*
 * First part of the sleep travel flow. It has a drop-down DrawerLayout panel toggled by a drag
 * area, a back control that swaps panels, start buttons that lead to the detail page, and a skip
 * dialog that jumps to part two. Clicks arrive through onViewClicked with the clicked view. In the
 * drag case, the detail button and the drag icon take opposite visibility, flipped with the
 * drawer's state. AddSleepTourismPresenter is attached in initActivity and reports back through a
 * view that supplies the parameter 1, then posts OneEvent(7) and finishes on success. The
 * notification check shows a dialog offering the app's settings screen when notifications are off.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.service.presenter.AddSleepTourismPresenter;
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.widget.AppButton;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.RingLinearLayout;
import com.valnevel.mlily3.widget.dialog.AppDialog;
import com.valnevel.mlily3.widget.drop.DrawerLayout;
import com.valnevel.mlily3.widget.drop.DrawerStateListener;

public class SleepTravelPartOneActivity extends BaseActivity {
  @BindView(R.id.aiv_activity_back)
  AppImageView mAivBack;
  @BindView(R.id.root)
  RingLinearLayout mRoot;
  @BindView(R.id.ll_first)
  DrawerLayout mLlFirst;
  @BindView(R.id.aiv_drag)
  AppImageView mAivDrag;
  @BindView(R.id.bt_travel_detail)
  AppButton mBtTravelDetail;
  @BindView(R.id.vg_second)
  LinearLayout mVgSecond;
  @BindView(R.id.bt_start)
  AppButton mBtStart;
  /**
   * Registered on mLlFirst in initView; every callback has an empty body, so drawer changes cause
   * nothing in this class.
   */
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

  private AddSleepTourismPresenter mAddSleepTourismPresenter;
  /**
   * getParam supplies the fixed value 1; on error a toast is shown and the page stays open, and on
   * success the bus event is posted before finish.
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

  @Override
  protected int getLayoutId() {
    return R.layout.activity_sleep_travel_part_one;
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
    mLlFirst.setDrawerStateListener(mDrawerStateListener);

  }

  @Override
  protected void onBackClick() {
    // performClick runs the back icon's click case, which hides the second panel and shows the
    // first instead of closing the page.
    mAivBack.performClick();
  }

  @OnClick({R.id.aiv_activity_back, R.id.fl_drag, R.id.bt_start, R.id.bt_start_sub, R.id.bt_got_it,
            R.id.tv_skip})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.aiv_activity_back:
        mVgSecond.setVisibility(View.GONE);
        mLlFirst.setVisibility(View.VISIBLE);
        break;
      case R.id.fl_drag:
        // The drawer's current state picks the branch, so each tap flips it: an open drawer is
        // closed and the white detail button is shown; a closed one is opened and the blue drag
        // icon replaces the button at full alpha.
        if (mLlFirst.isDrawerOpen()) {
          mLlFirst.closeDrop();

          mBtTravelDetail.setVisibility(View.VISIBLE);
          mAivDrag.setVisibility(View.GONE);

          mBtTravelDetail.setBackgroundColor(getResources().getColor(R.color.white));
          mBtTravelDetail.setTextColor(getResources().getColor(R.color.blue_color));

        } else {
          mLlFirst.openDrop();

          mAivDrag.setVisibility(View.VISIBLE);
          mAivDrag.setBackgroundColor(getResources().getColor(R.color.blue_color));
          mBtTravelDetail.setVisibility(View.GONE);
          mAivDrag.setAlpha(1f);
        }
        break;
      // Both start ids share this path: the notification check, then the detail page, then finish.
      case R.id.bt_start:
      case R.id.bt_start_sub:

        //检查通知权限
        checkNotificationPermission();

        startActivity(new Intent(context, SleepTravelDetailActivity.class));
        finish();
        break;
      case R.id.bt_got_it:
        // Runs the presenter; the page closes only through the view's onSuccess.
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
              // opens part two and finishes this page.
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

            // For which equal to 1, this opens the system app details screen for this package,
            // where notifications can be turned on; the dialog is dismissed either way.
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
