package com.valnevel.mlily3.ui.activity;

import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.ui.base.BaseActivity;

/**
 * The user's own code: the user id another user enters on the follow screen to follow this
 * user's reports.
 */
public class MyQRCodeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_my_qrcode);
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void initView() {
        TextView tvCode = findViewById(R.id.tv_code);
        tvCode.setText(String.valueOf(MGlobal.get().getUserId()));
    }
}
