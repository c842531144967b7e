/*
 * Shows a splash image, waits 1.5 seconds, then starts the ad image load and routes to the main or
 * login screen. The image comes from a cached ad file in the external cache directory when one
 * exists, and from a bundled drawable otherwise. The delayed task is held in a Disposable that
 * onDestroy disposes, so leaving early cancels the navigation.
 */
package com.valnevel.mlily3.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

import butterknife.BindView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.api.AppMissionTask;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.util.NetworkUtil;
import com.valnevel.mlily3.widget.AppImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.aiv_ad)
    AppImageView mAivAd;
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        // The same path is read here and handed to loadNewADImage after the delay.
        String path = context.getExternalCacheDir().getAbsolutePath() + File.separator + "ad_img.jpg";
        File adImage = new File(path);
        if (adImage.exists()) {
            // A failure to show the cached file is only logged, and the view keeps whatever it
            // showed before.
            try {
                mAivAd.setImageURI(Uri.fromFile(adImage));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mAivAd.setImageResource(R.drawable.img_bg_activity_start);
        }
        // 延时 1.5 秒后跳转，同时预加载新的广告图
        disposable = Observable.just(Integer.valueOf(0))
                .delay(1500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> {
                    // Runs on the main thread because of observeOn, which handlePage needs since
                    // it starts activities and finishes this one.
                    AppMissionTask.getInstance().loadNewADImage(path);
                    handlePage();
                });
    }

    @Override
    protected void initActivity() {

    }

    @Override
    protected void onDestroy() {
        disposable.dispose();
        super.onDestroy();
    }

    /**
     * A logged-in user with network goes to MainActivity. A logged-in user without network sees a
     * toast and, like a logged-out user, goes to LoginActivity. Either way this activity finishes.
     */
    private void handlePage() {
        Intent intent;
        if (MUtil.isAlreadyLogin()) {
            if (NetworkUtil.isNetworkConnectedWithToast(context)) {
                intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
                return;
            } else {
                showToast(R.string.tip_network_unavailable);
            }
        }


        intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onBackClick() {

    }
}
