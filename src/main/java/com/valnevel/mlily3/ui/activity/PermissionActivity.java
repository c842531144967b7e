/*
 * Walks the user through granting location, storage and phone-state permissions, then checks the
 * stored access token and the server's version record before moving on. onResume and
 * requestPermission both turn a permission's status into a card state: 0 means not yet asked, 1
 * means granted and 2 means refused. setCardState uses that state to pick the text, background and
 * button visibility, and a refusal is remembered in SpUtil under a per-permission key. The next
 * button requests the first permission whose tick is hidden; once all three ticks show,
 * isToRefreshToken may fetch a new token through tokenView before versionInfoView reads the
 * version. A forced newer version opens a download dialog, and any other result hands off through
 * ActManager and finishes.
 */
package com.valnevel.mlily3.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.entity.TokenBean;
import com.valnevel.mlily3.service.entity.VersionBean;
import com.valnevel.mlily3.service.presenter.TokenPresenter;
import com.valnevel.mlily3.service.presenter.VersionInfoPresenter;
import com.valnevel.mlily3.service.update.DownloadListener;
import com.valnevel.mlily3.service.update.MDownloadManager;
import com.valnevel.mlily3.service.view.BaseErrorView;
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.FileUtil;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.util.SpUtil;
import com.valnevel.mlily3.widget.AppButton;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.dialog.CommonDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

public class PermissionActivity extends BaseActivity {

    private TokenPresenter tokenPresenter;
    private VersionInfoPresenter versionInfoPresenter;

    @BindView(R.id.ab_location)
    AppButton mAbLocation;
    @BindView(R.id.ab_storage)
    AppButton mAbStorage;
    @BindView(R.id.ab_phone)
    AppButton mAbPhone;
    @BindView(R.id.ab_next)
    AppButton mAbNext;
    @BindView(R.id.tv_location_content)
    TextView mTvLocationContent;
    @BindView(R.id.tv_storage_content)
    TextView mTvStorageContent;
    @BindView(R.id.tv_phone_content)
    TextView mTvPhoneContent;
    @BindView(R.id.aiv_tick_location)
    AppImageView mAivTickLocation;
    @BindView(R.id.aiv_tick_storage)
    AppImageView mAivTickStorage;
    @BindView(R.id.aiv_tick_phone)
    AppImageView mAivTickPhone;


    private CommonDialog.Builder builder;

    private RxPermissions rxPermissions;

    /**
     * Order matters: indexes 0, 1 and 2 here are the indexes onViewClicked passes to
     * requestPermission and onResume reads directly.
     */
    private String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Each text array is indexed by card state: 0 gives the explanation, 1 the granted text and 2
     * the refused text.
     */
    private int[] permissionLocationTexts = new int[]{R.string.permission_location_info,
            R.string.permission_location_granted,
            R.string.permission_location_not_granted};
    private int[] permissionStorageTexts = new int[]{R.string.permission_storage_info,
            R.string.permission_storage_granted,
            R.string.permission_storage_not_granted};
    private int[] permissionPhoneTexts = new int[]{R.string.permission_phone_info,
            R.string.permission_phone_granted,
            R.string.permission_phone_not_granted};

    @Override
    protected int getLayoutId() {
        float mWidth = MUtil.getWindowWidth(context);
        float mHeight = MUtil.getWindowHeight(context);
        // Chooses the tall layout when height over width exceeds 2, e.g. 2340/1080 ≈ 2.17 gives
        // activity_permission_long while 1920/1080 ≈ 1.78 gives activity_permission.
        float mRatio = mHeight * 1.0f / mWidth;
        return mRatio > 2 ? R.layout.activity_permission_long : R.layout.activity_permission;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initActivity() {
        rxPermissions = new RxPermissions(context);
        rxPermissions.setLogging(false);
        // Both presenters report into the anonymous views below, so they must be attached before a
        // click can reach isToRefreshToken.
        tokenPresenter = new TokenPresenter();
        tokenPresenter.attachView(tokenView);
        versionInfoPresenter = new VersionInfoPresenter();
        versionInfoPresenter.attachView(versionInfoView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tokenPresenter.onStop();
        versionInfoPresenter.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume so a permission changed elsewhere is reflected. A granted
        // permission gives 1; otherwise the stored flag defaults to true when never asked, giving
        // 0, and a false stored by requestPermission after a refusal gives 2.
        int state;
        state = rxPermissions.isGranted(permissions[0]) ? 1 : SpUtil.get("permission_location", true) ? 0 : 2;
        setCardState(state, permissionLocationTexts[state], mTvLocationContent, mAivTickLocation, mAbLocation);
        state = rxPermissions.isGranted(permissions[1]) ? 1 : SpUtil.get("permission_storage", true) ? 0 : 2;
        setCardState(state, permissionStorageTexts[state], mTvStorageContent, mAivTickStorage, mAbStorage);
        state = rxPermissions.isGranted(permissions[2]) ? 1 : SpUtil.get("permission_phone", true) ? 0 : 2;
        setCardState(state, permissionPhoneTexts[state], mTvPhoneContent, mAivTickPhone, mAbPhone);
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void onBackClick() {

    }


    /**
     * accessToken过期进入登录页面
     */
    private void loadFailToLoginPage() {
        startActivity(new Intent(context, LoginActivity.class));
        context.finish();
    }

    /**
     * 判断是否需要刷新token
     */
    private void isToRefreshToken() {
        long current = System.currentTimeMillis();
        long time = SpUtil.get("token_exist_time", -1L);
        long subtract = current - time;
        // Refreshes when no time is stored, no token is stored, or the token is at least 59
        // minutes (3,540,000 ms) old. For example, a token stored 60 minutes ago gives subtract
        // 3,600,000, so it is refreshed; otherwise the flow goes straight to the version query.
        if (time == -1 || TextUtils.isEmpty(SpUtil.get("token", "")) || subtract >= 59 * 60 * 1000) {
            //需要刷新token
            tokenPresenter.handle(context);
        } else {
            //不需要刷新token,穿透
            versionInfoPresenter.handle(context);
        }
    }


    /**
     * Any error or a null result sends the user to the login page. Success stores the token and
     * the current time, which isToRefreshToken later compares against, then continues with the
     * version query.
     */
    private BaseErrorView<TokenBean> tokenView = new BaseErrorView<TokenBean>() {
        @Override
        public void onErrorMsg(String errMsg) {
            //token过期，请重新登录
            loadFailToLoginPage();
        }

        @Override
        public void onSuccess(TokenBean result) {
            if (result == null) {
                //token过期，请重新登录
                loadFailToLoginPage();
                return;
            }
            SpUtil.put("token", result.getToken());
            SpUtil.put("token_exist_time", System.currentTimeMillis());//token存入时的系统时间
            versionInfoPresenter.handle(context);
        }
    };
    /**
     * 获取服务器存储的数据的view，主要用于获取android版本号
     */
    private BaseParamErrorView<VersionBean> versionInfoView = new BaseParamErrorView<VersionBean>() {
        @Override
        public Object getParam() {
            // Parameter the version presenter takes from this view for its request.
            return "android-version";
        }

        @Override
        public void onErrorMsg(String errMsg) {
            //token过期，请重新登录
            loadFailToLoginPage();
        }

        @Override
        public void onSuccess(VersionBean result) {
            // The value is expected as "version|flag". A missing or empty value, or one without a
            // bar, skips the update check and continues to the next page.
            if (result == null || TextUtils.isEmpty(result.getValue())
                    || !result.getValue().contains("|")) {
                ActManager.get().handleStart(context);//跳转页面
                finish();
                return;
            }
            // Splits at the first bar: "3.2.0|force" gives newVersion "3.2.0" and isForce "force",
            // while "3.2.0|" leaves isForce empty, so no forced update follows.
            int index = result.getValue().indexOf("|");
            KLog.d(result.getValue());
            final String newVersion = result.getValue().substring(0, index);
            String isForce = result.getValue().substring(index + 1);
            String currentVersion = MUtil.getVersionName(context);
            // A download is forced only when the current version name has no hyphen, the flag is
            // exactly "force" and compareVersion reports the current version as older. In every
            // other case the new version and URL are recorded in MGlobal and the flow continues.
            if (!currentVersion.contains("-")//判断不是DEV和RC版本
                    && "force".equals(isForce)//判断是不是强制升级
                    && MUtil.compareVersion(currentVersion, newVersion) < 0) {//自动升级
                MGlobal.get().setNewVersionUrl(result.getUrl());
                showDownloadDialog(newVersion);
            } else {
                MGlobal.get().setNewVersion(newVersion);
                MGlobal.get().setNewVersionUrl(result.getUrl());
                ActManager.get().handleStart(context);//跳转页面
                finish();
            }
        }
    };

    /**
     * 自动升级弹窗
     */
    private void showDownloadDialog(final String newVersionName) {
        // Kept in a field because the download callbacks use it to update progress, switch to
        // downloading status and dismiss the dialog. The left button starts the download into the
        // update directory; a failure shows a toast and goes to the login page.
        builder = new CommonDialog.Builder(context, 7);
        builder.setLeftClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MDownloadManager.downloadAPK(
                        MGlobal.get().getNewVersionUrl(),
                        FileUtil.getFilePath(FileUtil.UPDATE),
                        newVersionName,
                        new DownloadListener() {
                            @Override
                            public void onCheckerDownloading(int progress) {
                                builder.getProgressBar().setValue(progress);
                            }

                            @Override
                            public void onCheckerDownloadSuccess(File apkFile) {
                                builder.getDialog().dismiss();
                                MDownloadManager.installApk(context, apkFile);
                            }

                            @Override
                            public void onCheckerDownloadFail() {
                                showToast(getString(R.string.tip_update_fail));
                                loadFailToLoginPage();
                            }

                            @Override
                            public void onCheckerStartDownload() {
                                builder.setDownloadingStatus();
                            }
                        });
            }
        });
        builder.create().show();
    }

    @OnClick({R.id.ab_location,
            R.id.ab_storage,
            R.id.ab_phone,
            R.id.ab_next})
    public void onViewClicked(View view) {
        String key;
        int index;
        int[] permissionTexts = null;
        TextView tvContent = null;
        AppImageView aivTick = null;
        AppButton apButton = null;
        switch (view.getId()) {
            case R.id.ab_location:
                key = "permission_location";
                index = 0;
                permissionTexts = permissionLocationTexts;
                tvContent = mTvLocationContent;
                aivTick = mAivTickLocation;
                apButton = mAbLocation;
                break;
            case R.id.ab_storage:
                key = "permission_storage";
                index = 1;
                permissionTexts = permissionStorageTexts;
                tvContent = mTvStorageContent;
                aivTick = mAivTickStorage;
                apButton = mAbStorage;
                break;
            case R.id.ab_phone:
                key = "permission_phone";
                index = 2;
                permissionTexts = permissionPhoneTexts;
                tvContent = mTvPhoneContent;
                aivTick = mAivTickPhone;
                apButton = mAbPhone;
                break;
            case R.id.ab_next:
                // isShown reflects setCardState, which makes a tick visible only in state 1.
                if (!mAivTickLocation.isShown()) {
                    onViewClicked(mAbLocation);
                } else if (!mAivTickStorage.isShown()) {
                    onViewClicked(mAbStorage);
                } else if (!mAivTickPhone.isShown()) {
                    onViewClicked(mAbPhone);
                } else {
                    isToRefreshToken();
                }
                return;
            default:
                return;
        }
        requestPermission(key, index, permissionTexts, tvContent, aivTick, apButton);
    }

    /**
     * 获取权限
     */
    @SuppressLint("CheckResult")
    private void requestPermission(final String key,
                                   final int index,
                                   final int[] permissionTexts,
                                   final TextView tvContent,
                                   final AppImageView aivTick,
                                   final AppButton apButton) {
        rxPermissions
                .request(permissions[index])
                .subscribe(granted -> {
                    // Storing the result lets onResume tell a refusal (2) from never asked (0).
                    SpUtil.put(key, granted);
                    int state = 0;
                    if (granted) {
                        state = 1;
                    } else {
                        showToast("将必需的权限打开MLILY才可以正常使用哦！");
                        state = 2;
                    }
                    setCardState(state, permissionTexts[state], tvContent, aivTick, apButton);
                });
    }

    /**
     * 设置界面状态
     */
    private void setCardState(int state,
                              int content,
                              TextView tvContent,
                              View aivTick,
                              View apButton) {
        // The state must be 0, 1 or 2; any other value leaves the background unchanged and treats
        // the card as not granted.
        boolean granted = false;
        tvContent.setText(content);
        ViewGroup parent = (ViewGroup) tvContent.getParent();
        switch (state) {
            case 0:
                granted = false;
                parent.setBackgroundResource(R.drawable.fade_gray_card);
                break;
            case 1:
                granted = true;
                parent.setBackgroundResource(R.drawable.fade_gray_card);
                break;
            case 2:
                granted = false;
                parent.setBackgroundResource(R.drawable.fade_yellow_card);
                ((AppButton) apButton).setTextColor(getResources().getColor(R.color.yellow_start));
                break;
        }
        // When granted, the tick shows and the button turns INVISIBLE, keeping its space, and
        // stops taking clicks; otherwise the tick is removed and the button is shown and
        // clickable.
        aivTick.setVisibility(granted ? View.VISIBLE : View.GONE);
        apButton.setVisibility(granted ? View.INVISIBLE : View.VISIBLE);
        apButton.setClickable(!granted);
    }


    private void turnSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.valnevel.mlily3", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
