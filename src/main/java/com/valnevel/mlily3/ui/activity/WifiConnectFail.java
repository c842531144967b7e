/*
 * Shows the failure screen of the Wi-Fi setup flow. Retry starts a new SetWifiActivity and
 * finishes this screen. Back from the toolbar or the system opens the same quit dialog as the
 * other setup screens, which posts OneEvent(7), returns to the bottom activity and finishes.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.widget.dialog.CommonDialog;

public class WifiConnectFail extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_fail;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @BindView(R.id.btn_retry)
    TextView btn_retry;

    @Override
    protected void initActivity() {
    }

    @Override
    protected void initView() {
        btn_retry.setOnClickListener(view -> {
            // Finishing takes this screen off the back stack, so going back from the new
            // SetWifiActivity does not return here.
            startActivity(new Intent(this, SetWifiActivity.class));
            finish();
        });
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

    public void showQuitWifiDialog() {
        // The left button (yes) leaves the whole setup flow. The right button has no listener set
        // here.
        CommonDialog.Builder mCommonBuilder = new CommonDialog.Builder(context, 1);
        mCommonBuilder.setTitleContent(getString(R.string.text_prompt), getString(R.string.mic_quit_wifi));
        mCommonBuilder.setLeftClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCommonBuilder.getDialog().dismiss();
                RxBus.get().post(new OneEvent(7));
                ActManager.get().redirectToBottomActivity();
                WifiConnectFail.this.finish();
            }
        });
        mCommonBuilder.setLeftRightText(getString(R.string.tv_yes), getString(R.string.tv_no));
        mCommonBuilder.create().show();
    }
}
