/*
 * Builds and drives the "my page" tab, which has a device card, a sleep-travel progress row,
 * account and help shortcuts, device unbinding and logout. Every card and row is redrawn from
 * DeviceCacheManager and MGlobal state, both when the tab becomes visible and when a OneEvent of
 * type 10 arrives on the RxBus. Unbinding and logout go through presenters created in
 * initFragment, attached to the anonymous views declared below, and stopped in onDestroyView. The
 * unbind success path posts the same type-10 event this fragment listens for, which closes the
 * loop back into updateDeviceCard and updateTravelStatus.
 */
package com.valnevel.mlily3.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.service.bus.RxBusSubscriber;
import com.valnevel.mlily3.service.bus.RxSubscriptions;
import com.valnevel.mlily3.service.presenter.LogoutPresenter;
import com.valnevel.mlily3.service.presenter.UnBindDevicePresenter;
import com.valnevel.mlily3.service.view.BaseErrorView;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.activity.AboutActivity;
import com.valnevel.mlily3.ui.activity.AccountBindActivity;
import com.valnevel.mlily3.ui.activity.DeviceTutorialActivity;
import com.valnevel.mlily3.ui.activity.DeviceUpdateActivity;
import com.valnevel.mlily3.ui.activity.FeedbackActivity;
import com.valnevel.mlily3.ui.activity.HelpActivity;
import com.valnevel.mlily3.ui.activity.LoginActivity;
import com.valnevel.mlily3.ui.activity.MainActivity;
import com.valnevel.mlily3.ui.activity.MyFocusActivity;
import com.valnevel.mlily3.ui.activity.MyQRCodeActivity;
import com.valnevel.mlily3.ui.activity.ShockAdjustActivity;
import com.valnevel.mlily3.ui.activity.SleepTravelPartTwoActivity;
import com.valnevel.mlily3.ui.base.BaseFragment;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.util.SpUtil;
import com.valnevel.mlily3.widget.AppButton;
import com.valnevel.mlily3.widget.dialog.AppDialog;
import com.valnevel.mlily3.widget.dialog.CommonDialog;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的主页
 */
public class FiveFragment extends BaseFragment {

    /**
     * Shown only when MUtil.isNeedUpdateApp reports a newer app; initView checks this once, and
     * the card refreshes do not change it.
     */
    @BindView(R.id.aiv_app_update)
    AppCompatImageView aivAppUpdate;
    @BindView(R.id.tv_device_state)
    TextView mTvDeviceState;
    @BindView(R.id.aiv_pillow)
    AppCompatImageView mAivPillow;
    @BindView(R.id.tv_device_id)
    TextView mTvDeviceId;
    @BindView(R.id.aiv_around)
    AppCompatImageView mAivAround;
    @BindView(R.id.tv_bt)
    TextView mTvBt;
    @BindView(R.id.tv_new_version)
    TextView mTvNewVersion;
    /**
     * Update banner that takes the place of mTvDeviceState when an online device has newer
     * firmware; the two are always toggled as a pair.
     */
    @BindView(R.id.ll_update)
    LinearLayout mllUpdate;
    @BindView(R.id.tv_travel_status)
    TextView mTvTravelStatus;
    @BindView(R.id.ab_travel)
    AppButton mAbTravel;
    /**
     * This row and mRlShock below are shown one at a time: updateTravelStatus shows this row for
     * travel status 1 and 11, and mRlShock for 0, -1, 2 and 10.
     */
    @BindView(R.id.ll_travel_status)
    LinearLayout mLlTravelStatus;
    @BindView(R.id.rl_shock)
    RelativeLayout mRlShock;
    /**
     * RxBus subscription from initRxBus. It is kept so it can be removed both before
     * re-subscribing and in onDestroyView.
     */
    private Disposable disposable;
    /**
     * Cleared when the user dismisses the update banner with bt_cancel, and set back to true
     * whenever the device card is drawn offline or connecting, so the banner can return after the
     * next reconnect.
     */
    private boolean canShowUpdate = true;// 默认打开APP后显示版本更新

    private LogoutPresenter logoutPresenter;
    private UnBindDevicePresenter mUnBindDevicePresenter;
    /**
     * Callback target for mUnBindDevicePresenter: it supplies the request parameters and reacts to
     * the result of the unbind call.
     */
    private BaseMapErrorView<String> unbindDeviceView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<String, String>();
            // The device id is read at call time, so it reflects whichever device is cached when
            // the user confirms the dialog.
            map.put("device_id", DeviceCacheManager.getInstance().getDeviceId());
            map.put("type", "2");
            return map;
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.device_unbind_failed);
        }

        @Override
        public void onSuccess(String data) {
            // Local teardown runs in this order: drop the cached device, then close the BLE link
            // and its heartbeat, so a later refresh sees DEVICE_NONE.
            DeviceCacheManager.getInstance().clear();
            BleManager.getInstance().disconnect();
            BleManager.getInstance().stopHeartbeat();
            ((MainActivity) context).clearUpdatePop();
            // Type 10 is the event handled in initRxBus, so this triggers a redraw of the device
            // card (now "no device") and the travel row.
            RxBus.get().post(new OneEvent(10));
        }
    };

    /**
     * Callback target for logoutPresenter. On success it wipes every local cache before switching
     * to the login screen.
     */
    private BaseErrorView<String> logoutView = new BaseErrorView<String>() {
        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
        }

        @Override
        public void onSuccess(String data) {
            // Preferences, device cache and global cache are all cleared, so the next login starts
            // from an empty state.
            SpUtil.clearLocalSpCache();
            //清除设备缓存
            DeviceCacheManager.getInstance().clear();
            MGlobal.get().clearGlobalCache();
            MobclickAgent.onProfileSignOff();
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            // Finishing the host removes it from the back stack, so Back from LoginActivity cannot
            // return here.
            context.finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_five;
    }

    /**
     * Runs before the views are ready. Both presenters must be attached here, because
     * onDestroyView calls onStop on them without a null check.
     */
    @Override
    protected void initFragment() {
        logoutPresenter = new LogoutPresenter();
        logoutPresenter.attachView(logoutView);

        mUnBindDevicePresenter = new UnBindDevicePresenter();
        mUnBindDevicePresenter.attachView(unbindDeviceView);
    }

    @Override
    protected void initView() {
        initRxBus();
        // VISIBLE or GONE, never INVISIBLE, so the badge takes no space when no app update is
        // pending.
        aivAppUpdate.setVisibility(MUtil.isNeedUpdateApp(context) ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops both presenters and drops the bus subscription before the base class tears the view
     * down, so no callback touches views that have been unbound.
     */
    @Override
    public void onDestroyView() {
        logoutPresenter.onStop();
        mUnBindDevicePresenter.onStop();
        RxSubscriptions.remove(disposable);
        super.onDestroyView();
    }

    /**
     * Single handler for all twelve clickable views. Branches that assign intent fall through to
     * the startActivity call at the end; branches that show a dialog, call a presenter, or fail a
     * check return early and launch nothing.
     */
    @OnClick({R.id.tv_log_out, R.id.layout_account_bind, R.id.layout_help, R.id.layout_about,
            R.id.tv_qrcode, R.id.tv_scan_qrcode, R.id.ll_device_bt, R.id.rl_shock, R.id.layout_feedback,
            R.id.bt_update, R.id.bt_cancel, R.id.ab_travel})
    public void onViewClicked(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ab_travel:
                // The button label doubles as state: updateTravelStatus sets text_finish_now for
                // status 1 and text_go_part_two for status 11. Only the first label leads to the
                // skip dialog; the second leads to the device check.
                if (TextUtils.equals(getString(R.string.text_finish_now), mAbTravel.getText().toString())) {
                    new AppDialog.Builder(context, AppDialog.Style.NORMAL_DOUBLE_HORIZONTAL)
                            .setTitle(getString(R.string.text_skip_title))
                            .setContent(getString(R.string.text_skip_content))
                            .setPositiveText(getString(R.string.text_sure_start))
                            .setNegativeText(getString(R.string.tv_cancel))
                            .setOnButtonClickListener((dialog, which) -> {
                                dialog.dismiss();
                                // Records the analytics event and opens part two only when the
                                // dialog reports which == 1; for any other value the dialog just
                                // closes.
                                if (which == 1) {
                                    //设置过程结束
                                    MobclickAgent.onEvent(context, "setting_end_part_one");
                                    startActivity(new Intent(context, SleepTravelPartTwoActivity.class));
                                }
                            }).create().show();
                    return;
                }
                // Going straight to part two requires an online device with the shock toggle
                // connected; otherwise checkDeviceAdjustStatus has already shown a hint.
                if (!checkDeviceAdjustStatus()) {
                    return;
                }
                intent = new Intent(context, SleepTravelPartTwoActivity.class);
                break;
            case R.id.bt_cancel:
                // Hides the banner and stops it from coming back on later refreshes until the
                // device goes offline or connecting.
                canShowUpdate = false;
                mllUpdate.setVisibility(View.GONE);
                mTvDeviceState.setVisibility(View.VISIBLE);
                mAivPillow.setImageResource(R.drawable.ic_pillow_online);
                return;
            case R.id.bt_update:
                intent = new Intent(context, DeviceUpdateActivity.class)
                        .putExtra("version", DeviceCacheManager.getInstance().getServiceVersion());
                break;
            case R.id.tv_qrcode:
                intent = new Intent(context, MyQRCodeActivity.class);
                break;
            case R.id.rl_shock:
                if (!checkDeviceAdjustStatus()) {
                    return;
                }
                intent = new Intent(context, ShockAdjustActivity.class).putExtra("EXTRA_DATA", true);
                break;
            case R.id.layout_account_bind:
                intent = new Intent(context, AccountBindActivity.class);
                break;
            case R.id.layout_help:
                intent = new Intent(context, HelpActivity.class);
                intent.putExtra("entrance", 1);
                break;
            case R.id.layout_feedback:
                intent = new Intent(context, FeedbackActivity.class);
                break;
            case R.id.layout_about:
                intent = new Intent(context, AboutActivity.class);
                break;
            case R.id.tv_log_out:
                // The presenter is started and the method returns. Navigation to login happens
                // only in logoutView.onSuccess.
                logoutPresenter.handle(context);
                return;
            case R.id.ll_device_bt:
                // With no device bound, this row is an "add device" entry and opens the tutorial.
                // With any bound device (online, offline or connecting) it offers unbinding
                // instead, matching the label set in updateDeviceCard.
                if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.DEVICE_NONE) {
                    intent = new Intent(context, DeviceTutorialActivity.class);
                    break;
                }
                // 解绑
                showConfirmDialog();
                return;
            case R.id.tv_scan_qrcode:
                intent = new Intent(context, MyFocusActivity.class);
                break;
            default:
                return;
        }
        // Reached only by branches that broke out of the switch, each of which assigned intent.
        startActivity(intent);
    }

    /**
     * Returns true only when the device is online and the shock toggle is connected. Online with a
     * non-empty BLE version opens the wire-disconnect dialog. Online with an empty version shows
     * text_tip_snore_toggle2. Any other state shows text_tip_snore_toggle. Every false result has
     * already informed the user.
     */
    private boolean checkDeviceAdjustStatus() {
        int resId;
        if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.DEVICE_ONLINE) {//在线
            if (DeviceCacheManager.getInstance().isShockToggleConnect()) {
                return true;
            }
            String bleVersion = BleManager.getInstance().getBleDeviceVersion();
            if (!TextUtils.isEmpty(bleVersion)) {
                context.showWireDisconnectDialog();
                return false;
            }
            resId = R.string.text_tip_snore_toggle2;
        } else {
            resId = R.string.text_tip_snore_toggle;
        }
        showToast(getString(resId));
        return false;
    }

    /**
     * 过程状态刷新
     */
    private void initRxBus() {
        // Removes any earlier subscription first, so recreating the view does not leave two
        // subscribers redrawing the same card.
        RxSubscriptions.remove(disposable);
        disposable = RxBus.get().change(OneEvent.class).subscribe(new RxBusSubscriber<OneEvent>() {
            @Override
            protected void onEvent(OneEvent event) {
                if (event == null)
                    return;
                switch (event.getType()) {
                    // Only type 10 is acted on; other OneEvent types are ignored.
                    case 10:
                        updateDeviceCard();
                        updateTravelStatus();
                        break;
                }
            }
        });
        RxSubscriptions.add(disposable);
    }

    /**
     * Confirmation step before unbinding. The presenter is invoked only from the right-hand
     * (delete) button; the left-hand button just cancels.
     */
    private void showConfirmDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, 1);
        builder.setRightClick((dialog, which) -> {
            //调用解绑
            mUnBindDevicePresenter.handle(context);
            dialog.dismiss();
        });
        builder.setTitle(getString(R.string.text_delete_device));
        builder.setContent(getString(R.string.text_is_delete_device));
        builder.setLeftRightText(getString(R.string.tv_cancel), getString(R.string.text_delete));
        builder.create().show();
    }

    /**
     * Each time the tab becomes visible, the card and travel row are redrawn from the caches, so
     * state changed on other screens shows up here.
     */
    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visibleToUser, invokeInResumeOrPause);
        if (visibleToUser) {
            updateDeviceCard();
            updateTravelStatus();
        }
    }

    /**
     * Redraws the device card from getCurrentDeviceState. A state matching none of the four cases
     * leaves the views as they were.
     */
    private void updateDeviceCard() {
        System.out.println("-----updateDeviceCard--------" + DeviceCacheManager.getInstance().getCurrentDeviceState());
        switch (DeviceCacheManager.getInstance().getCurrentDeviceState()) {
            case DeviceCacheManager.DEVICE_NONE:
                mTvDeviceState.setText(R.string.text_no_device);
                mAivPillow.setVisibility(View.GONE);
                mTvDeviceState.setVisibility(View.VISIBLE);
                mllUpdate.setVisibility(View.GONE);
                mTvDeviceId.setVisibility(View.GONE);
                mAivAround.setImageResource(R.drawable.ic_add);
                mTvBt.setText(R.string.text_add_device);
                break;
            case DeviceCacheManager.DEVICE_ONLINE: {
                mTvDeviceState.setText(R.string.text_online);
                mAivPillow.setVisibility(View.VISIBLE);
                mTvDeviceId.setVisibility(View.VISIBLE);
                mAivAround.setImageResource(R.drawable.img_delete);
                mTvBt.setText(R.string.text_delete);
                String deviceId = DeviceCacheManager.getInstance().getDeviceId();
                // Shows only the last four characters, e.g. "A1B2C3D4" becomes "C3D4". An id
                // shorter than four characters is shown whole, and a null id is passed to setText
                // as is.
                if (deviceId != null && deviceId.length() >= 4) {
                    deviceId = deviceId.substring(deviceId.length() - 4);
                }
                mTvDeviceId.setText(deviceId);
                // Both versions are reduced by MUtil.getVersionNum. If either result is empty,
                // hasNewVersion stays false and no banner is shown.
                String nowBuild = MUtil.getVersionNum(BleManager.getInstance().getBleDeviceVersion());
                String nextBuild = MUtil.getVersionNum(DeviceCacheManager.getInstance().getServiceVersion());
                boolean hasNewVersion = false;
                //有新的版本
                if (!TextUtils.isEmpty(nowBuild) && !TextUtils.isEmpty(nextBuild)) {
                    // A plain String comparison, so it is lexicographic, e.g. "102" against "105"
                    // is negative and counts as an available update.
                    if (nowBuild.compareTo(nextBuild) < 0) {
                        hasNewVersion = true;
                    }
                }
                // The banner needs both a newer firmware and that the user has not dismissed it
                // since the last time the device went offline or connecting.
                if (canShowUpdate && hasNewVersion) {
                    mAivPillow.setImageResource(R.drawable.ic_pillow_update);
                    mTvNewVersion.setText(String.format(getString(R.string.text_device_new_version), nextBuild));
                    mTvDeviceState.setVisibility(View.GONE);
                    mllUpdate.setVisibility(View.VISIBLE);
                } else {
                    mllUpdate.setVisibility(View.GONE);
                    mTvDeviceState.setVisibility(View.VISIBLE);
                    mAivPillow.setImageResource(R.drawable.ic_pillow_online);
                }
                break;
            }
            case DeviceCacheManager.DEVICE_OFFLINE:
            case DeviceCacheManager.DEVICE_CONNECTING:
                // Re-arms the update banner, so a dismissed banner can reappear once the device is
                // back online.
                canShowUpdate = true;
                mTvDeviceState.setText(R.string.text_offline);
                mTvDeviceState.setVisibility(View.VISIBLE);
                mllUpdate.setVisibility(View.GONE);
                mAivPillow.setVisibility(View.VISIBLE);
                mAivPillow.setImageResource(R.drawable.ic_pillow_offline);
                mTvDeviceId.setVisibility(View.VISIBLE);
                mAivAround.setImageResource(R.drawable.img_delete);
                mTvBt.setText(R.string.text_delete);
                String deviceId = DeviceCacheManager.getInstance().getDeviceId();
                if (deviceId != null && deviceId.length() >= 4) {
                    deviceId = deviceId.substring(deviceId.length() - 4);
                }
                mTvDeviceId.setText(deviceId);
                break;
        }
    }

    /**
     * Switches between the shock-adjust row and the travel-progress row based on MGlobal's
     * sleep_tourism_status. A value outside the listed cases leaves both rows unchanged.
     */
    private void updateTravelStatus() {
        int status = MGlobal.get().getSleep_tourism_status();
        System.out.println("---sleep_tourism_status------" + status);
        switch (status) {
            case 0:
            case -1:
            case 2:
                mLlTravelStatus.setVisibility(View.GONE);
                mRlShock.setVisibility(View.VISIBLE);
                break;
            case 1:
                mRlShock.setVisibility(View.GONE);
                mLlTravelStatus.setVisibility(View.VISIBLE);
                mTvTravelStatus.setText(R.string.text_travel_status_one);
                mAbTravel.setText(R.string.text_finish_now);
                break;
            // Behaves the same as 0, -1 and 2: the travel row is hidden and the shock row shown.
            case 10:
                mLlTravelStatus.setVisibility(View.GONE);
                mRlShock.setVisibility(View.VISIBLE);
                break;
            case 11:
                mRlShock.setVisibility(View.GONE);
                mAbTravel.setVisibility(View.VISIBLE);
                mLlTravelStatus.setVisibility(View.VISIBLE);
                mTvTravelStatus.setText(R.string.text_travel_status_two);
                mAbTravel.setText(R.string.text_go_part_two);
                break;
        }
    }
}
