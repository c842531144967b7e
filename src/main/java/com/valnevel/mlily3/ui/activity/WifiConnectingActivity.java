/*
 * Shows the waiting screen after the Wi-Fi details are sent. It animates an image by cycling its
 * drawable level, registers as BleManager's config listener, and opens the success or failure
 * screen when onConfigResult arrives. A 35-second Timer opens the failure screen if no result
 * comes first. The animation is an RxJava interval that starts in initView and is disposed in
 * onStop. The timer and the listener are torn down in onDestroy.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import butterknife.BindView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.mic.ble.BleConfigWifiListener;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.widget.dialog.CommonDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class WifiConnectingActivity extends BaseActivity implements BleConfigWifiListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_connecting;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @BindView(R.id.appIv)
    ImageView imageView;
    /**
     * The last level applied. It starts at 0, so the first tick always sets level 1.
     */
    private int imageLevel = 0;
    /**
     * 倒计时监听
     */
    private Disposable timeDownDisposable;

    //停止倒计时
    private void cancelTimeDown() {
        // Disposes only a live subscription and always nulls the field, so calling it again or
        // with nothing running does nothing.
        if (timeDownDisposable != null) {
            if (!timeDownDisposable.isDisposed()) {
                timeDownDisposable.dispose();
            }
            timeDownDisposable = null;
        }
    }

    private void initTimeDownMachine() {
        // Disposes any earlier interval, so two intervals never drive the image at once.
        cancelTimeDown();
        // 每100毫秒切换一次动画图片等级
        timeDownDisposable = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long tick) throws Exception {
                    // Maps ticks 0, 1, 2, 3 to levels 1, 2, 3, 1; for example, tick 7 gives 7 % 3
                    // + 1 = 2.
                    int level = tick.intValue() % 3 + 1;
                    // Skips setImageLevel when the level has not changed.
                    if (imageLevel == level) return;
                    imageView.setImageLevel(level);
                    imageLevel = level;
                }
            });
    }

    private Timer timer;

    @Override
    protected void initActivity() {
        timer = new Timer();
        BleManager.getInstance().setBleConfigWifiListener(this);
        // If no result arrives within 35000 ms, the failure screen opens. onConfigResult, the
        // quit dialog and onDestroy cancel this timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideLoadingDialog();
                startActivity(new Intent(WifiConnectingActivity.this, WifiConnectFail.class));
            }
        }, 35000L);
    }

    @Override
    protected void initView() {
        initTimeDownMachine();
    }

    @Override
    protected void onBackClick() {
        KLog.d("BANCL");
        showQuitWifiDialog();
    }
    @Override
    public void onBackPressed() {
        KLog.d("BANCL");
        showQuitWifiDialog();
    }

    @Override
    public void onConfigResult(boolean success) {
        // Cancels the timeout before navigating, so the failure screen is not also opened after a
        // result has arrived.
        timer.cancel();
        hideLoadingDialog();
        if (success) {
            context.startActivity(new Intent(WifiConnectingActivity.this, LottieSuccessActivity.class).putExtra("EXTRA_DATA",6));
        } else {
            context.startActivity(new Intent(WifiConnectingActivity.this, WifiConnectFail.class));
        }
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        BleManager.getInstance().setBleConfigWifiListener(null);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing here stops ticks from updating the ImageView while the screen is not visible.
        cancelTimeDown();
    }

    public void showQuitWifiDialog() {
        CommonDialog.Builder mCommonBuilder = new CommonDialog.Builder(context, 1);
        mCommonBuilder.setTitleContent(getString(R.string.text_prompt), getString(R.string.mic_quit_wifi));
        mCommonBuilder.setLeftClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCommonBuilder.getDialog().dismiss();
                // Cancels the 35-second timeout, so the failure screen does not open after the
                // user has left the flow.
                if(timer!=null) {
                    timer.cancel();
                }
                RxBus.get().post(new OneEvent(7));
                ActManager.get().redirectToBottomActivity();
                WifiConnectingActivity.this.finish();
            }
        });
        mCommonBuilder.setLeftRightText(getString(R.string.tv_yes), getString(R.string.tv_no));
        mCommonBuilder.create().show();
    }
}
