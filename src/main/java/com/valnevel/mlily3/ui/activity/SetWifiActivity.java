/*
 * Lets the user choose a Wi-Fi network and password and send them through BleManager, then opens
 * WifiConnectingActivity. The SSID field is prefilled with the phone's current network. Tapping
 * the field switches a drop-down arrow and, when opening, shows a PopupWindow that lists networks
 * from WifiManager; taps on its rows come back through onItemClick. The activity registers itself
 * as BleManager's config listener in initActivity and clears that in onDestroy. onConfigResult
 * opens either the success screen or the failure screen. Back navigation goes through a quit
 * dialog.
 */
package com.valnevel.mlily3.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.mic.ble.BleConfigWifiListener;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.ui.adapter.WifiListAdapter;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.util.WifiManager;
import com.valnevel.mlily3.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class SetWifiActivity extends BaseActivity implements BleConfigWifiListener, WifiListAdapter.OnItemChildClickListener {

    @BindView(R.id.tv_connect_fail)
    TextView            mTvConnectFail;
    @BindView(R.id.btn_connect)
    TextView            mBtnConnect;
    @BindView(R.id.tv_wifi_name)
    TextView            mTvWifiName;
    @BindView(R.id.tv_wifi_password)
    EditText mTvpassword;
    @BindView(R.id.img_eye)
    ImageView mImgEye;
    /**
     * Replaced each time the list opens. onItemClick dismisses whichever popup is current.
     */
    PopupWindow mPopWindow;
    WifiListAdapter adapter;
    /**
     * 可用的WIFI网络列表
     */
    List<String> wifiLists = new ArrayList<>();


    private void showPopupWindow() {
        // Clears and refills the same list object that the adapter receives, so the rows shown and
        // the indexes read in onItemClick come from one snapshot.
        wifiLists.clear();
        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_wifi, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setContentView(contentView);
        // The popup is the window width less MUtil.dp2px(context, 40.0F).
        mPopWindow.setWidth(MUtil.getWindowWidth(context) - MUtil.dp2px(context, 40.0F));
        wifiLists.addAll(WifiManager.getWifiManager().getWifiList());
        System.out.println("wifi-----" + wifiLists.size());
        adapter = new WifiListAdapter(wifiLists, context);
        RecyclerView rv = contentView.findViewById(R.id.rv_wifi);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        adapter.setItemSelectedListener(this);
        // Drops the popup 20 pixels below the SSID view.
        mPopWindow.showAsDropDown(mTvWifiName, 0, 20);
        // However the popup is dismissed, this resets the tag to dismiss and restores the down
        // arrow, so the next tap on the field opens the list again.
        mPopWindow.setOnDismissListener(() -> {
            mTvWifiName.setTag("dismiss");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_d_1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvWifiName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_wifi;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    /**
     * Cancelled in onConfigResult and onDestroy.
     */
    Timer timer;

    @Override
    protected void initActivity() {
        timer = new Timer();
        BleManager.getInstance().setBleConfigWifiListener(this);
    }

    @Override
    protected void initView() {
        // Prefills the field with the current SSID, so the user can connect without opening the
        // list.
        String ssid = WifiManager.getWifiManager().getCurrentWifiSSID();
        mTvWifiName.setText(ssid);
        mTvWifiName.setOnClickListener(view -> {
            System.out.println("-----show---" + mTvWifiName.getTag() + "----" + (mTvWifiName.getTag() == "show"));
            // The tag records whether the list is open. equals handles a null tag on the first
            // tap, which falls to the else branch and opens the list.
            if ("show".equals(mTvWifiName.getTag())) {
                mTvWifiName.setTag("dismiss");
                Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_d_1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvWifiName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                mTvWifiName.setTag("show");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_u_1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvWifiName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                showPopupWindow();
            }
        });
        mBtnConnect.setOnClickListener(view -> {
            //连接
            String wifiName = mTvWifiName.getText().toString().trim();
            String wifiPwd = mTvpassword.getText().toString().trim();
            BleManager.getInstance().sendConfigWifi(wifiName, wifiPwd);
            startActivity(new Intent(SetWifiActivity.this, WifiConnectingActivity.class));
        });
        mTvConnectFail.setOnClickListener(view -> {
            context.startActivity(new Intent(SetWifiActivity.this, WifiConnectTips.class));
        });
        mImgEye.setOnClickListener(view -> {
            // Compares with ==, which matches because both sides are the same string literal. A
            // view that has not been tapped has a null tag, so the first tap reveals the password.
            if (mImgEye.getTag() == "eye") {
                mImgEye.setTag("no_eye");
                mImgEye.setImageDrawable(getResources().getDrawable(R.drawable.img_no_eye));
                mTvpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            } else {
                mImgEye.setTag("eye");
                mImgEye.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                mTvpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

            }
            // Puts the cursor after the last character once the input type has changed.
            mTvpassword.setSelection(mTvpassword.getText().toString().length());


        });
    }
    @Override
    protected void onBackClick() {
        // The toolbar back and the system back both open the quit dialog instead of closing the
        // screen.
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
        // Either outcome cancels the timer and hides the loading dialog before opening the next
        // screen. On success, EXTRA_DATA 6 is passed to LottieSuccessActivity.
        if (success) {
            timer.cancel();
            hideLoadingDialog();
            context.startActivity(new Intent(SetWifiActivity.this, LottieSuccessActivity.class).putExtra("EXTRA_DATA",6));
        } else {
            timer.cancel();
            hideLoadingDialog();
            context.startActivity(new Intent(SetWifiActivity.this, WifiConnectFail.class));
        }
    }

    @Override
    public void onItemClick(View v, Object data, int pos) {
        // Dismissing first triggers the dismiss listener, which resets the tag and the arrow.
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
        // pos indexes wifiLists, which is the list the adapter was built from.
        mTvWifiName.setText(wifiLists.get(pos));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // timer is created in initActivity, so it is set here once initActivity has run.
        timer.cancel();
        // Unregisters this activity from BleManager's Wi-Fi config callbacks.
        BleManager.getInstance().setBleConfigWifiListener(null);
        super.onDestroy();
    }
    public void showQuitWifiDialog() {
        // The left button (yes) dismisses the dialog, posts OneEvent(7) on RxBus, returns to the
        // bottom activity through ActManager and finishes this screen. No right-button listener is
        // set here.
        CommonDialog.Builder mCommonBuilder = new CommonDialog.Builder(context, 1);
        mCommonBuilder.setTitleContent(getString(R.string.text_prompt), getString(R.string.mic_quit_wifi));
        mCommonBuilder.setLeftClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCommonBuilder.getDialog().dismiss();
                RxBus.get().post(new OneEvent(7));
                ActManager.get().redirectToBottomActivity();
                SetWifiActivity.this.finish();
            }
        });
        mCommonBuilder.setLeftRightText(getString(R.string.tv_yes), getString(R.string.tv_no));
        mCommonBuilder.create().show();
    }
}
