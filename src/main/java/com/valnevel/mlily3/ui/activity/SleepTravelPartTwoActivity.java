/*
 * Shows a two-panel sleep-travel screen. It starts on the first panel, and both the back arrow and
 * the back hook return to it, with the arrow hidden. bt_start and bt_custom_method run a device
 * check; if it passes, they send shock mode 1 over BLE and open ShockAdjustActivity.
 * bt_start_later hands a status update to UpdateSleepTourismStatusPresenter and sends shock mode
 * 0. initActivity attaches the presenter to a callback that closes the activity on success, and
 * cancels a stored notification.
 */
package com.valnevel.mlily3.ui.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.AppCacheManager;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.service.presenter.UpdateSleepTourismStatusPresenter;
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.widget.RingLinearLayout;
import com.valnevel.mlily3.widget.dialog.AppDialog;

/**
 * 睡眠旅行第二部分
 */
public class SleepTravelPartTwoActivity extends BaseActivity {

    @BindView(R.id.ll_first)
    LinearLayout mLlFirst;
    @BindView(R.id.ll_second)
    LinearLayout mLlSecond;
    @BindView(R.id.root)
    RingLinearLayout mRoot;
    private UpdateSleepTourismStatusPresenter mUpdateSleepTourismStatusPresenter;
    /**
     * Callback for the presenter. A successful update finishes the activity, an error message
     * leaves the screen as it is, and getParam supplies the value 1 as the request parameter.
     */
    private BaseParamErrorView<String> mUpdateSleepTourismView = new BaseParamErrorView<String>() {

        @Override
        public void onSuccess(String data) {
            finish();
        }

        @Override
        public void onErrorMsg(String msg) {
        }

        @Override
        public Object getParam() {
            return 1;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_travel_part_two;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected void initView() {
        showPartIndex(0);
    }

    @Override
    protected void initActivity() {
        mUpdateSleepTourismStatusPresenter = new UpdateSleepTourismStatusPresenter();
        mUpdateSleepTourismStatusPresenter.attachView(mUpdateSleepTourismView);
        // Cancels the notification whose id is cached under pillow_intervention_notice. A missing
        // entry, or a value that is not an Integer, leaves notifications untouched.
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            Object cacheObj = AppCacheManager.getInstance().get("pillow_intervention_notice");
            if (cacheObj instanceof Integer) {
                manager.cancel((int) cacheObj);
            }
        }
    }

    /**
     * part 0 shows the first panel and hides the back arrow. part 1 shows the second panel and
     * shows the back arrow. Any other value changes nothing.
     */
    private void showPartIndex(int part) {

        switch (part) {
            case 0:
                aivActivityBack.setVisibility(View.GONE);
                mLlSecond.setVisibility(View.GONE);
                mLlFirst.setVisibility(View.VISIBLE);
                break;
            case 1:
                aivActivityBack.setVisibility(View.VISIBLE);
                mLlFirst.setVisibility(View.GONE);
                mLlSecond.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onBackClick() {
        showPartIndex(0);
    }

    @OnClick({R.id.aiv_activity_back, R.id.bt_start, R.id.bt_start_later, R.id.bt_custom_method})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.aiv_activity_back:
                showPartIndex(0);
                break;
            // bt_start has no break. After the notification check it falls into the
            // bt_custom_method branch, so both buttons run the device check and may open
            // ShockAdjustActivity.
            case R.id.bt_start:
                checkNotificationPermission();
            case R.id.bt_custom_method:

                if (checkDeviceStatus()) {
                    //设置模式为摇晃模式测试
                    BleManager.getInstance().sendSetShockStatusCommand(1);
                    intent = new Intent(context, ShockAdjustActivity.class);
                } else {
                    // A failed check returns early, so no command is sent and no activity starts;
                    // checkDeviceStatus has already shown the reason.
                    return;
                }
                break;
            case R.id.bt_start_later:
                // intent stays null for this button, so nothing is started. The screen closes only
                // if the presenter reports success.
                mUpdateSleepTourismStatusPresenter.handle(context);
                //设置模式为无状态
                BleManager.getInstance().sendSetShockStatusCommand(0);
                break;
        }
        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * Returns true only when the cached device state is DEVICE_ONLINE and the shock toggle is
     * connected. If the device is offline, a toast is shown. If it is online but the toggle is not
     * connected, an empty BLE device version gives a toast and a non-empty one opens the
     * wire-disconnect dialog.
     */
    private boolean checkDeviceStatus() {

        if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.DEVICE_ONLINE) {
            //震动开关未连接，进行提示
            if (!DeviceCacheManager.getInstance().isShockToggleConnect()) {
                if (TextUtils.isEmpty(BleManager.getInstance().getBleDeviceVersion())) {
                    showToast(getString(R.string.text_tip_snore_toggle2));
                } else {
                    context.showWireDisconnectDialog();
                }
                return false;
            }
        } else {
            showToast(getString(R.string.text_tip_snore_toggle));
            return false;
        }
        return true;
    }

    /**
     * 检测Android环境版本是否有通知权限，没有则进行提示开通
     */
    private void checkNotificationPermission() {
        // areNotificationsEnabled tells whether this app may post notifications. When they are
        // enabled, no dialog is shown.
        boolean isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!isOpened) {
            new AppDialog.Builder(context, AppDialog.Style.NORMAL_DOUBLE_VERTICAL)
                    .setTitle("让BOB能够提醒您。")
                    .setContent("打开消息通知,不错过您的安睡计划提醒。")
                    .setPositiveText("允许通知")
                    .setNegativeText("跳过")
                    .setOnButtonClickListener((dialog, which) -> {
                        // which equal to 1 opens this app's system details settings page, where
                        // notifications can be switched on. Any other value only closes the
                        // dialog.
                        switch (which) {
                            //允许通知
                            case 1:
                                Intent localIntent = new Intent();
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(localIntent);
                                break;
                        }
                        dialog.dismiss();
                    }).create().show();
        }

    }
}
